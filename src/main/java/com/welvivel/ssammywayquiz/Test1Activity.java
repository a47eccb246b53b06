/*
 * Runs one quiz question per activity instance: the question index arrives as the "mPosition"
 * extra, testPage fills the question text, the four answer buttons and the heart count, and a
 * correct answer restarts the activity for the next index after a short delay. Hearts are an int
 * under "Gold" in the "PrefGold" preferences; tnPoint mirrors it, and every change is written and
 * read back before the label is updated. A wrong answer costs one heart, and with no hearts a
 * dialog offers the TnkSession ad list. When the user returns from that list, onResume adds the
 * points the SDK reports to the hearts.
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

public class Test1Activity extends Activity implements View.OnClickListener {


	/**
	 * Zero-based index into Datas.QUESTION_ANSWER, Datas.TEXT_BUTTON, Datas.SAVE_LIST and the
	 * lines of R.raw.title.
	 */
	private int mPosition = 0;
	private Button btnResult1, btnResult2, btnResult3, btnResult4;
	private TextView textQuestion, goldNumber, stageNumber;
	private ImageView imgFail;

	private int abtnType = 0;
	private boolean Tnk_ON_OFF = false;

	public static Context context;
	String mSaveDate, mNowDate;
	private LinearLayout layoutBtn;
	/**
	 * Click gate: cleared while a result animation plays and set again when it ends, so taps
	 * during the animation are ignored.
	 */
	private boolean mClickOnOff = true;
	/**
	 * Cached copy of the stored "Gold" value, refreshed by testPage, pointSave and pointMiuns.
	 */
	int tnPoint;
	Integer point;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_test1);
		context = this;

		mPosition = getIntent().getIntExtra("mPosition", 0);

		// 아래와 같이 호출시에 User Name 을 지정할 수 있습니다.
		TelephonyManager telephony = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
		// The device id is passed to TnkSession as the user name before applicationStarted is
		// called.
		String userName = telephony.getDeviceId();

		TnkSession.setUserName(this,userName);
		
		// 초기화
		TnkSession.applicationStarted(this);

		SimpleDateFormat fm1 = new SimpleDateFormat("yyyy년MM월dd일");
		mSaveDate = fm1.format(new Date());
		Preferences1.setDate(context, mSaveDate);

		// Holds the value Preferences1.getDate1 returns; testPage compares it with today and then
		// stores today through setDate1.
		mNowDate = Preferences1.getDate1(context);

		textQuestion = findViewById(R.id.text_question);
		imgFail = findViewById(R.id.img_fail);
		layoutBtn = findViewById(R.id.layout_btn);

		goldNumber = findViewById(R.id.heart_number);
		stageNumber = findViewById(R.id.stage_number);

		btnResult1 = findViewById(R.id.btn_result1);
		btnResult2 = findViewById(R.id.btn_result2);
		btnResult3 = findViewById(R.id.btn_result3);
		btnResult4 = findViewById(R.id.btn_result4);

		btnResult1.setOnClickListener(this);
		btnResult2.setOnClickListener(this);
		btnResult3.setOnClickListener(this);
		btnResult4.setOnClickListener(this);
		layoutBtn.setOnClickListener(onClick);
		
		testPage();
	}

	@Override
	public void onClick(View v) {
		
		if (mClickOnOff == true) {
			// With no hearts left, no answer is judged; the recharge dialog opens instead.
			if (tnPoint <= 0) {
				goldPage();
			} else {
				if (v == btnResult1) {
					abtnType = 0;
				} else if (v == btnResult2) {
					abtnType = 1;
				} else if (v == btnResult3) {
					abtnType = 2;
				} else if (v == btnResult4) {
					abtnType = 3;
				}

				// Button indices are zero-based but the stored answers are one-based, so the third
				// button (abtnType 2) matches an answer of 3.
				int sum = abtnType + 1;

				if (sum == Datas.QUESTION_ANSWER[mPosition]) {
					mClickOnOff = false;
					
					// The answered flag is saved before mPosition is incremented, so it marks the
					// question just solved.
					resultSave();
					mPosition++;
					
					textQuestion.setVisibility(View.INVISIBLE);
					imgFail.setBackgroundResource(R.drawable.oo);
					imgFail.setVisibility(View.VISIBLE);
					
					Animation ani = AnimationUtils.loadAnimation(Test1Activity.this, R.anim.scale1);
					imgFail.startAnimation(ani);

					ani.setAnimationListener(new Animation.AnimationListener() {

						public void onAnimationStart(Animation arg0) {
						}

						public void onAnimationRepeat(Animation arg0) {
						}

						public void onAnimationEnd(Animation arg0) {

							imgFail.setVisibility(View.INVISIBLE);
							mClickOnOff = true;
						}
					});
					
					// The delay gives the result animation time to play before the handler moves
					// to the next question.
					handler.sendEmptyMessageDelayed(0, 1900);
				        
				} else {
					mClickOnOff = false;
					if (tnPoint <= 0) {
						goldPage();
					} else {
						// Only a wrong answer costs a heart; a correct one is free.
						pointMiuns(1);
					}
					imgFail.setVisibility(View.VISIBLE);
					imgFail.setBackgroundResource(R.drawable.xx);
					Animation ani = AnimationUtils.loadAnimation(Test1Activity.this, R.anim.scale1);
					imgFail.startAnimation(ani);

					ani.setAnimationListener(new Animation.AnimationListener() {

						public void onAnimationStart(Animation arg0) {
						}

						public void onAnimationRepeat(Animation arg0) {
						}

						public void onAnimationEnd(Animation arg0) {

							imgFail.setVisibility(View.INVISIBLE);
							mClickOnOff = true;
						}
					});
					
				}
			}
		}
	}
	
	/**
	 * Separate listener for the button layout, so a tap there opens the recharge prompt whether or
	 * not any hearts remain.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {
		public void onClick(View view) {
			if (mClickOnOff == true) {
				if (view == layoutBtn) {
					mTnkTrans();
				}
			}
		}
	};


	
	/**
	 * Chooses the next screen from the already incremented mPosition: at 192 it opens
	 * Test2Activity, at 308 it just finishes, and otherwise it restarts this activity. In every
	 * case this instance finishes.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			
			if (mPosition == 192) {
				Intent it = new Intent(Test1Activity.this, Test2Activity.class);
				it.putExtra("mPosition", mPosition);
				startActivity(it);
				Test1Activity.this.finish();
			} else if (mPosition == 308) {
				Test1Activity.this.finish();
			} else {

				Intent it = new Intent(Test1Activity.this, Test1Activity.class);
				it.putExtra("mPosition", mPosition);
				startActivity(it);
				Test1Activity.this.finish();
			}
		}
	};
	
	public void resultSave() {
		
		SharedPreferences prefs = getSharedPreferences("PrefName", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putBoolean(Datas.SAVE_LIST[mPosition], true);
		editor.commit();
	}

	public void testPage() {

		// Stage labels are one-based, so index 0 is shown as 1.
		int number = mPosition + 1;
		stageNumber.setText("" + number);

		String question = readLineFromRawResource(R.raw.title, mPosition);
		textQuestion.setText(question);

		SharedPreferences shprefs1 = getSharedPreferences("PrefGold", Activity.MODE_PRIVATE);
		tnPoint = shprefs1.getInt("Gold", 0);

		SharedPreferences.Editor prefEditor = shprefs1.edit();
		prefEditor.putInt("Gold", tnPoint);
		prefEditor.commit();

		goldNumber.setText(Integer.toString(tnPoint));

		// Daily top-up: when the stored date differs from today, a count at or below 10 is raised
		// to exactly 10. For example 3 gets 10 − 3 = 7 added, 0 gets 10 added, and 12 is left
		// unchanged.
		if (!mSaveDate.equals(mNowDate)) { // 1일 충전하기
			
			if (tnPoint <= 10 ) {
				if (tnPoint == 0 ){
					SharedPreferences.Editor prefEditor1 = shprefs1.edit();
					prefEditor1.putInt("Gold", shprefs1.getInt("Gold", tnPoint) + 10);
					prefEditor1.commit();

					tnPoint = shprefs1.getInt("Gold", 0);
					goldNumber.setText(Integer.toString(tnPoint));
				} else {
					int a = 10 - tnPoint;
					SharedPreferences.Editor prefEditor1 = shprefs1.edit();
					prefEditor1.putInt("Gold", shprefs1.getInt("Gold", tnPoint) + a);
					prefEditor1.commit();

					tnPoint = shprefs1.getInt("Gold", 0);
					goldNumber.setText(Integer.toString(tnPoint));
				}
			}
		}
		
		// Today's date is stored only after the comparison, so the top-up happens once per day.
		SimpleDateFormat fm2 = new SimpleDateFormat("yyyy년MM월dd일");
		mNowDate = fm2.format(new Date());
		Preferences1.setDate1(context, mNowDate);

		// Each row of Datas.TEXT_BUTTON holds the four answer labels in button order.
		btnResult1.setText(Datas.TEXT_BUTTON[mPosition][0]);
		btnResult2.setText(Datas.TEXT_BUTTON[mPosition][1]);
		btnResult3.setText(Datas.TEXT_BUTTON[mPosition][2]);
		btnResult4.setText(Datas.TEXT_BUTTON[mPosition][3]);

	}

	/**
	 * Both buttons only close or leave the dialog. The "예" button sets Tnk_ON_OFF so that onResume
	 * checks the SDK points on return.
	 */
	public void goldPage() {

		AlertDialog.Builder db = new AlertDialog.Builder(Test1Activity.this);

		db.setTitle("알림");
		db.setMessage("하트가 부족해요\n무료충전소로 이동하시겠습니까?");
		db.setCancelable(true);

		db.setPositiveButton("예", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				Tnk_ON_OFF = true;
				TnkSession.showAdList(Test1Activity.this,"무료충전소");
			}
		});

		db.setNegativeButton("아니요", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				// 취소가 선택 됐을 때,
				dialog.cancel();

			}
		});
		db.show();
	}

	public void mTnkTrans() {

		AlertDialog.Builder db = new AlertDialog.Builder(Test1Activity.this);

		db.setMessage("무료 충전소로 이동하시겠습니까?");
		db.setCancelable(true);

		db.setPositiveButton("예", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				Tnk_ON_OFF = true;
				TnkSession.showAdList(Test1Activity.this,"무료충전소");
			}
		});

		db.setNegativeButton("아니요", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				// 취소가 선택 됐을 때,
				dialog.cancel();

			}
		});
		db.show();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared before the query, so the points are checked only once per visit to
		// the ad list.
		if (Tnk_ON_OFF == true) {
			Tnk_ON_OFF = false;

			TnkSession.queryPoint(this, true, new ServiceCallback() {
				public void onReturn(Context aContext, Object poindData) {

					point = (Integer) poindData;

					if (point > 0) {

						// The reported points are added to the local hearts, then the same amount
						// is spent through purchaseItem. For example, 5 reported points add 5
						// hearts.
						pointSave(point);
						tnkMinus(point);
					}
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		// A move to the next question still pending when the user leaves is dropped.
		handler.removeMessages(0);
		super.onDestroy();
	}

	public void tnkMinus(int _point) {

		// The callback is empty, so the result of the purchase is not checked.
		TnkSession.purchaseItem(this, _point, "item.00001", false, new ServiceCallback() {

			public void onReturn(Context aContext, Object aReturn) {
			}
		});
	}

	public void pointSave(int _point) {

		SharedPreferences shprefs = getSharedPreferences("PrefGold", Activity.MODE_PRIVATE);

		SharedPreferences.Editor prefEditor = shprefs.edit();
		// Reads the stored value rather than tnPoint, falling back to tnPoint only when no value
		// exists. For example, a stored 4 plus 5 points gives 9.
		prefEditor.putInt("Gold", shprefs.getInt("Gold", tnPoint) + _point);
		prefEditor.commit();

		tnPoint = shprefs.getInt("Gold", 0);
		goldNumber.setText(Integer.toString(tnPoint));

	}

	public void pointMiuns(int _point) {

		SharedPreferences shprefs = getSharedPreferences("PrefGold", Activity.MODE_PRIVATE);

		SharedPreferences.Editor prefEditor = shprefs.edit();
		// Same read-modify-write as pointSave, but subtracting. For example, a stored 5 minus 1
		// becomes 4.
		prefEditor.putInt("Gold", shprefs.getInt("Gold", tnPoint) - _point);
		prefEditor.commit();

		tnPoint = shprefs.getInt("Gold", 0);
		goldNumber.setText(Integer.toString(tnPoint));
		Log.d("BBB", "pointMiuns(_point)=" + _point);
		Log.d("BBB", "pointMiuns(tnPoint)=" + tnPoint);
	}

	/**
	 * 첫 구글 계정 이름의 MD5 해시를 사용자 이름으로 돌려줍니다. <br/>
	 * 구글 계정이 없으면 기기 UUID의 MD5 해시를 돌려줍니다.
	 */
	public String getTnkUserName(Activity act) {
		Account[] accounts = AccountManager.get(act.getApplicationContext()).getAccounts();

		for (int i = 0; i < accounts.length; i++) {
			Account account = accounts[i];
			if (account.type.equals("com.google")) {
				return getMD5Hash(account.name);
			}
		}

		return getMD5Hash(getUuid(act));
	}

	public String getMD5Hash(String s) {
		String hash = null;
		try {
			// Create MD5 Hash
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so the hash depends on that encoding.
			digest.update(s.getBytes());
			// The signum of 1 keeps the digest positive, and toString(16) drops leading zeros, so
			// a digest that begins with a zero byte gives fewer than 32 hex characters. The result
			// is null if MD5 is unavailable.
			hash = new BigInteger(1, digest.digest()).toString(16);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return hash;
	}

	public static String getUuid(Context context) {

		String currentUuid = null;

		SharedPreferences adPicPref = context.getSharedPreferences("LibUtils", Context.MODE_PRIVATE);
		// A saved "ADID" value from the "LibUtils" preferences takes priority.
		currentUuid = adPicPref.getString("ADID", null);
		if (currentUuid == null) {
			WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			// The fallback is not saved, so each call without a stored ADID reads the Wi-Fi MAC
			// address again.
			currentUuid = "wf" + wm.getConnectionInfo().getMacAddress();

		}
		return currentUuid;
	}

	// 원시 리소스에서 number 번째 줄을 읽어 옵니다.
	private String readLineFromRawResource(int resourceid, int number)
	{
		String text = "";
		int num = 0;
        Resources resources = getResources();
        StringBuilder sb = new StringBuilder();
        InputStreamReader input = new InputStreamReader(resources.openRawResource(resourceid));
        BufferedReader in = new BufferedReader(input);
        try
        {
	        String line;
	        // Lines are counted from 0, and empty lines count too. For each empty line read before
	        // the target, a newline is added to the result.
	        while ((line = in.readLine()) != null)
	        {
	            if (TextUtils.isEmpty(line))
                {
                   sb.append("\n");
                }
	            
	            // Tracing number 2 over the lines "A", "", "C": "A" is skipped, "" adds "\n", and
	            // "C" is appended, giving "\nC". If the file has fewer lines, only the collected
	            // newlines are returned.
	            if (num == number){
                  sb.append(line);
                  break;
	            }
	            
	            num++;
	            
	        }
	        // When reading throws, text stays the empty string set at the start.
	        text = sb.toString();

        }
        catch (Exception e)
        {
                e.printStackTrace();
        }
        finally
        {
                // Closing the BufferedReader also closes the wrapped reader and the resource
                // stream.
                try { in.close(); } catch (Exception e) { e.printStackTrace(); }
        }
        return text;
	}

}
