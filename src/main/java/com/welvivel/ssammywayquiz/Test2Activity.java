/*
 * Runs one quiz stage per activity instance. onCreate reads the stage index from the intent and
 * registers the device with TnkSession. testPage then shows the stage number, the heart balance
 * and the question line read from a raw text resource. A tap on O or X is checked against
 * Datas.QUESTION_ANSWER: a right answer records the stage, and the handler then relaunches this
 * activity at the next index, while a wrong one costs a heart. Hearts live in the "PrefGold"
 * preferences under "Gold". They are topped up to ten on a new day, or credited from ad points
 * queried in onResume after the ad list was opened.
 */
package com.welvivel.ssammywayquiz;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tnkfactory.ad.ServiceCallback;
import com.tnkfactory.ad.TnkSession;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Test2Activity extends Activity implements View.OnClickListener{
	
	private TextView textQuestion;
	private Button btnO, btnX;
	private LinearLayout layoutBtn;
	private ImageView imgFail;
	private TextView goldNumber, stageNumber;
	/**
	 * Zero-based stage index; it selects the answer in Datas.QUESTION_ANSWER, the flag key in
	 * Datas.SAVE_LIST and the line of the question resource.
	 */
	private int mPosition  = 0; 
	private int mbtnType = 0;
	/**
	 * Set to this activity in onCreate and passed to Preferences1 for the date reads and writes.
	 */
	public static Context context;
	Integer point;
	/**
	 * Cached heart count, refreshed from the "Gold" preference each time that preference is
	 * written here.
	 */
	int tnPoint;
	/**
	 * Set when the ad list is opened, so the next onResume queries earned points once and then
	 * clears it.
	 */
	private boolean Tnk_ON_OFF = false;
	/**
	 * False while a result animation plays; both click listeners ignore taps until the animation
	 * end sets it back.
	 */
	private boolean mClickOnOff = true;
	/**
	 * mSaveDate is today's date; mNowDate is the date last stored through setDate1, read before
	 * testPage overwrites it, so testPage can tell a new day.
	 */
	String mNowDate, mSaveDate;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test2);
		
		context = this;
		
		// Defaults to the first stage when no index was passed.
		mPosition = getIntent().getIntExtra("mPosition",0);
		Log.d("BBB", "mPosition="+mPosition);
		
		//최근에 접속날을 기록하기위한 과정
		SimpleDateFormat fm1 = new SimpleDateFormat("yyyy년MM월dd일");
		mSaveDate = fm1.format(new Date());
		Preferences1.setDate(context, mSaveDate);
		mNowDate = Preferences1.getDate1(context);
		
		//핸드폰 값을 Tnk 사용자명으로 설정하는 과정
		/////////////////////////////////////////////////////////
		TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		
		// The telephony device id is passed as the TnkSession user name before the session start
		// is reported.
		String user = telephony.getDeviceId();
		TnkSession.setUserName(this, user);
		TnkSession.applicationStarted(this);
		/////////////////////////////////////////////////////////
		
		
		textQuestion = findViewById(R.id.text_question);
		layoutBtn = findViewById(R.id.layout_btn);
		goldNumber = findViewById(R.id.heart_number);
		stageNumber = findViewById(R.id.stage_number);
		imgFail = findViewById(R.id.img_fail);
		
		
		
		btnO = findViewById(R.id.btn_o);
		btnX = findViewById(R.id.btn_x);
		
		btnO.setOnClickListener(this);
		btnX.setOnClickListener(this);
		
		layoutBtn.setOnClickListener(onClick);
		// Must run after the views are bound, since it writes the stage, heart and question text
		// into them.
		testPage();
		
	}//onCreate()

	@Override
	public void onClick(View v) {
		
		if(mClickOnOff)//다빨리 클릭해도 res이명출력 방지
		{
		
			if(tnPoint>0)
			{				
				// A view other than the two buttons leaves mbtnType at its last value.
				if(v==btnO)
				{
					mbtnType=0;
				}
				else if(v==btnX)
				{
					mbtnType=1;
				}
				// Answers are stored as 1 for O and 2 for X; for example a tap on X gives mbtnType
				// 1 and sum 2, which matches an answer of 2.
				int sum = mbtnType+1;
				if(sum==Datas.QUESTION_ANSWER[mPosition])
				{	mClickOnOff = false;
					
					//문제를 풀었다는것을 저장
					resultSave();
			
					// Incremented only after resultSave, which keys the saved flag by the stage
					// just answered.
					mPosition +=1;
					
					textQuestion.setVisibility(View.INVISIBLE);
					
					imgFail.setBackgroundResource(R.drawable.oo);//o
					imgFail.setVisibility(View.VISIBLE);
					
					Animation ani = AnimationUtils.loadAnimation(this, R.anim.scale1);
					imgFail.startAnimation(ani);
					ani.setAnimationListener(new Animation.AnimationListener(){
							@Override
							public void onAnimationStart(Animation arg0) {}
							@Override
							public void onAnimationRepeat(Animation arg0) {}
							@Override
							public void onAnimationEnd(Animation arg0) {
										imgFail.setVisibility(View.INVISIBLE);
										mClickOnOff = true;
											}
										});
										// After 1.9 seconds the handler replaces this activity
										// with the next stage; the animation end re-enables clicks
										// in the meantime.
										handler.sendEmptyMessageDelayed(0, 1900);
						}else
						{	mClickOnOff = false;
							if(tnPoint>0)
							{
									// Deducts one heart; with 4 hearts stored, the preference and
									// the label become 3.
									pointMiuns(1);
									
							}else{
								goldPage();
							
							}
										
										// A wrong answer stays on the same stage; only the X
										// animation plays, and clicks resume when it ends.
										imgFail.setVisibility(View.VISIBLE);
										imgFail.setBackgroundResource(R.drawable.xx);//x
										Animation ani = AnimationUtils.loadAnimation(this, R.anim.scale1);
										
										imgFail.startAnimation(ani);
										
										ani.setAnimationListener(new Animation.AnimationListener(){
											@Override
											public void onAnimationStart(Animation arg0) {}
											@Override
											public void onAnimationRepeat(Animation arg0) {}
											@Override
											public void onAnimationEnd(Animation arg0) {
												imgFail.setVisibility(View.INVISIBLE);
												mClickOnOff = true;
												
											}
										});
						}
				
			}else{
				// With no hearts left no answer is checked; the dialog offers the ad list instead.
				goldPage();
				
				
			}//tnPoint<=0
			}//mClickOnOff		
		
	}//onClikc()

	
	/*문제를 풀었다는것을 저장하는함수*/
	public void resultSave()
	{
		// Marks the current stage as solved in the "PrefName" preferences under its
		// Datas.SAVE_LIST key; commit writes synchronously.
		SharedPreferences prefs = getSharedPreferences("PrefName", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(Datas.SAVE_LIST[mPosition], true);
		editor.commit();
		
	}//resultSave()
	
	/**
	 * Listener for the charge area; it only opens the charge dialog, and only when no result
	 * animation is running.
	 */
	View.OnClickListener onClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			if(mClickOnOff)
			{
				if(v==layoutBtn)
				{
					mTnkTrans();
				}
			}
		}
	};//onClick 리스너
	
	/**
	 * Each message ends this activity: index 200 hands over to Test1Activity, and any other index
	 * starts a fresh Test2Activity at that index, which reruns onCreate and testPage.
	 */
	private Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) 
		{
			if(mPosition==200)
			{
				Intent it = new Intent(Test2Activity.this, Test1Activity.class);
				it.putExtra("mPosition", mPosition);
				startActivity(it);
				finish();
			}else{
				
				Intent it = new Intent(Test2Activity.this, Test2Activity.class);
				it.putExtra("mPosition", mPosition);
				startActivity(it);
				finish();
				
			}
			
			
			
		   }// handleMessage()

		};
		/**
		 * 최근에 뽑은 날과 비교를해서 
		 * 숫자 갯수 차이가 나는 만큼
		 * 하트를 열개로 맞춰준다.
		 */
		public void testPage()
		{
			int number;
			// Stages are shown one-based, so index 0 displays as 1.
			number = mPosition + 1;
			//현재 스테이지를 불러오는 함수
			stageNumber.setText(number+"");
			
			//하트의 갯수를 가져온다. 아무것도없다면 0이다.
			SharedPreferences shprefs1 = getSharedPreferences("PrefGold", MODE_PRIVATE);
			// A missing key reads as 0; the value is written back unchanged so the key exists
			// afterwards.
			tnPoint = shprefs1.getInt("Gold", 0);
			SharedPreferences.Editor prefEditor = shprefs1.edit();
			prefEditor.putInt("Gold", tnPoint);
			prefEditor.commit();
			//화면에 현재 하트의 개수를 출력을해준다.
			goldNumber.setText(Integer.toString(tnPoint));

			//만약에 날짜가 다르고 현재 하트의 개수가 10개이하일때만 실행을 해준다.
			if(	(mSaveDate.equals(mNowDate)!=true) && (tnPoint <= 10))
			{
			
				// For example, 3 hearts on a new day gives pt 7 and a stored total of 10, while 0
				// hearts takes this branch and adds 10 directly; counts above 10 are left as they
				// are.
				if(tnPoint==0)
				{
					//날짜가 다를경우.. 하트의 갯수를 올려주는 함수
					SharedPreferences.Editor prefEditor1 = shprefs1.edit();
					prefEditor1.putInt("Gold", shprefs1.getInt("Gold", tnPoint) +10);
					prefEditor1.commit();
	
					tnPoint = shprefs1.getInt("Gold", 0);
					
					//화면에 현재 하트의 개수를 출력을해준다.
					goldNumber.setText(Integer.toString(tnPoint));
				}else{
				
					int pt = (10-tnPoint);
					//날짜가 다를경우.. 하트의 갯수를 올려주는 함수
					SharedPreferences.Editor prefEditor1 = shprefs1.edit();
					prefEditor1.putInt("Gold", shprefs1.getInt("Gold", tnPoint) +pt);
					prefEditor1.commit();
	
					tnPoint = shprefs1.getInt("Gold", 0);
					
					//화면에 현재 하트의 개수를 출력을해준다.
					goldNumber.setText(Integer.toString(tnPoint));
					
					
				}
				
				
			}
			
			//마지막 최신 현재날짜를 저장을해준다.
			 SimpleDateFormat fm2 = new SimpleDateFormat("yyyy년MM월dd일");
			 // Storing today through setDate1 means a second launch on the same day finds matching
			 // dates and adds nothing.
			 mNowDate = fm2.format(new Date());
			 Preferences1.setDate1(context, mNowDate);
		
			// The question text is line mPosition of the title resource.
			String question = readLineFromRawResource(R.raw.title,mPosition);
			textQuestion.setText(question);

		}

			/**
			 * Shown when hearts run out; accepting opens the ad list and arms Tnk_ON_OFF so points
			 * are checked on return.
			 */
			public void goldPage()
			{
				
				AlertDialog.Builder db = new AlertDialog.Builder(this);
				db.setTitle("알림");
				db.setMessage("하트가 부족해요\n무료충전소로 이동하시겠습니까?");
				db.setCancelable(true);
				db.setPositiveButton("예", new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{					
							Tnk_ON_OFF = true;
							TnkSession.showAdList(Test2Activity.this, "무료충전소");						
					}
				});
				
				db.setNegativeButton("아니요", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

				db.show();
			}//goldPage()
			
			
			/**
			 * Same dialog as goldPage without the title and shortage text, opened from the charge
			 * area at any heart count.
			 */
			public void mTnkTrans()
			{
				AlertDialog.Builder db = new AlertDialog.Builder(this);
				db.setMessage("무료 충전소로 이동하시겠습니까?");
				db.setCancelable(true);
				db.setPositiveButton("예", new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{					
							Tnk_ON_OFF = true;
							TnkSession.showAdList(Test2Activity.this, "무료충전소");						
					}
				});
				
				db.setNegativeButton("아니요", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

				db.show();
			}

			@Override
		public void onResume()
			{
				super.onResume();
				// Runs only on the first resume after the ad list was opened, since the flag is
				// cleared before the query.
				if(Tnk_ON_OFF==true)
				{
					
					Tnk_ON_OFF = false;
					TnkSession.queryPoint(this, true, new ServiceCallback() {
						
						@Override
						public void onReturn(Context context, Object result) {
							// Positive points are added to the heart balance, and the same amount
							// is then spent through tnkMinus.
							point = (Integer)result;
							if(point>0)
							{
								pointSave(point);
								tnkMinus(point);								
							}
						}
					});
					
				}
			}
			
			@Override
			protected void onDestroy()
			{
				// A move to the next question still pending when the user leaves is dropped.
				handler.removeMessages(0);
				super.onDestroy();
			}
			
			public void tnkMinus(int _point)
			{
				// Spends the given points as item "item.00001"; the callback ignores the result.
				TnkSession.purchaseItem(this, _point, "item.00001", false,new ServiceCallback() {
					
					@Override
					public void onReturn(Context context, Object result) {
						
					}
				});
			}
			
			public void pointSave(int _point)
			{
				SharedPreferences shprefs = getSharedPreferences("PrefGold", MODE_PRIVATE);
				SharedPreferences.Editor prefEditor = shprefs.edit();
				// Reads the stored balance, falling back to tnPoint, adds the points, then
				// refreshes tnPoint and the label; 2 stored plus 5 gives 7.
				prefEditor.putInt("Gold", shprefs.getInt("Gold", tnPoint)+_point);
				prefEditor.commit();

				tnPoint = shprefs.getInt("Gold", 0);
				goldNumber.setText(Integer.toString(tnPoint));
			}
			
			public void pointMiuns(int _point)
			{
				SharedPreferences shprefs = getSharedPreferences("PrefGold", MODE_PRIVATE);
				SharedPreferences.Editor prefEditor = shprefs.edit();
				// Same steps as pointSave with subtraction instead of addition.
				prefEditor.putInt("Gold", shprefs.getInt("Gold", tnPoint)-_point);
				prefEditor.commit();

				tnPoint = shprefs.getInt("Gold", 0);
				goldNumber.setText(Integer.toString(tnPoint));
				Log.d("BBB", "pointMiuns(_point)="+_point);
				Log.d("BBB", "pointMiuns(tnPoint)="+tnPoint);
			}
			
				
		/**
		 * 현재 디바이스의 자동사용자명을 구한다.
		 * 구글 계정이 있으면 그 계정명의 MD5 해시를 사용한다.
		 */
		public String getTnkUserName(Activity act) {
			// The first Google account found wins and its name is hashed; without one, the cached
			// ADID or Wi-Fi MAC from getUuid is hashed instead.
			Account[] accounts = AccountManager.get(act.getApplicationContext()).getAccounts();
			for (int i=0; i<accounts.length; i++) {
				Account account = accounts[i];
				if (account.type.equals("com.google")) {
					return getMD5Hash(account.name);
				}
			}
			
			// 구글아이디가 없을 때는 uuid 값을 대신위해서 사용한다.
			return getMD5Hash(getUuid(act));
		}


		public String getMD5Hash(String s) {
			String answer = null;
			try {
				MessageDigest md = MessageDigest.getInstance("MD5");
			    md.update(s.getBytes());
			    // Signum 1 keeps the digest positive, and toString(16) gives lowercase hex without
			    // leading zeros; null is returned if MD5 is unavailable.
			    answer = new BigInteger(1, md.digest()).toString(16);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			return answer;
		}
		public static String getUuid(Context context) {
			SharedPreferences sp = context.getSharedPreferences("LibUtils", Activity.MODE_PRIVATE);
			// A stored ADID in the "LibUtils" preferences takes precedence; otherwise the Wi-Fi
			// MAC address is prefixed with "wf".
			String adid = sp.getString("ADID", null);
			if (adid != null)
				return adid;
			
			WifiManager wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);		
			return "wf" + wm.getConnectionInfo().getMacAddress();
		}
		
		 private String readLineFromRawResource(int resourceid, int number) {

				 // Returns the zero-based line number of the resource, and each empty line passed
				 // before it adds a newline: lines "a", "", "c" with number 2 yield a newline then
				 // "c". With too few lines only those newlines come back, and on a read error the
				 // result is empty.
				 int num = 0;
				 String text = "";
				Resources resources = this.getResources();
				StringBuilder sb = new StringBuilder();
				InputStreamReader input = new InputStreamReader(resources.openRawResource(resourceid));
				BufferedReader in=new BufferedReader(input);
				try {
					 String line = null;
					  while((line = in.readLine()) != null) 
					  {
					    if(TextUtils.isEmpty(line)){
					      sb.append("\n");
					    }
					    if (num == number) {
							sb.append(line);
							break;
						}
					    num = num+1;
					  }
					  text = sb.toString();
				  } catch (Exception e) {
				   e.printStackTrace();
				  } finally {
				   try { in.close(); } catch (Exception e) { e.printStackTrace(); }
				  }
				return text;
				 }
}//Test2Activity
