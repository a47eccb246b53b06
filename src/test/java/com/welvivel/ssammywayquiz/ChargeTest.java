/*
 * Tests the free-charge path: offer-wall points turning into hearts, declining the no-hearts
 * dialog, and the user name handed to the offer wall. Points are written straight into
 * TnkSession's preferences. A quiz screen is sent to the wall and brought back by driving its
 * lifecycle. TnkSession answers by posting to the main looper, so each step idles it before the
 * hearts are checked.
 */
package com.welvivel.ssammywayquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ChargeTest {
	private final Context app = RuntimeEnvironment.getApplication();

	/** The offer wall's balance of a user, as the Tnk stand-in keeps it on the device. */
	private SharedPreferences.Editor balance() {
		return app.getSharedPreferences("TnkSession", 0).edit();
	}

	/**
	 * Heart count as the quiz screen shows it.
	 */
	private static String hearts(ActivityController<?> quiz) {
		return ((TextView) quiz.get().findViewById(R.id.heart_number)).getText().toString();
	}

	/**
	 * Clicks a button of the newest dialog, then idles so anything the click posted runs.
	 */
	private static void choose(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void offerWallPointsBecomeHeartsOnceOnReturn() {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("device-7");
		// Only the balance under point:device-7 is expected to count; the 9 points under another
		// key must not.
		balance().putInt("point:device-7", 5).putInt("point:other", 9).commit();
		ActivityController<Test1Activity> quiz = Robolectric.buildActivity(Test1Activity.class).setup();
		// With fresh preferences, the first visit of the day shows 10 hearts.
		assertEquals("10", hearts(quiz));

		quiz.get().findViewById(R.id.layout_btn).performClick();
		assertEquals("무료 충전소로 이동하시겠습니까?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		choose(AlertDialog.BUTTON_POSITIVE);
		Intent wall = shadowOf(quiz.get()).getNextStartedActivity();
		assertEquals("com.tnkfactory.ad.AdListActivity", wall.getComponent().getClassName());

		// Coming back from the wall is a stop, restart and resume; the idle runs the posted
		// answers. 10 hearts plus 5 points gives 15, saved as Gold, and the balance is spent down
		// to 0.
		quiz.pause().stop().restart().start().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("15", hearts(quiz));
		assertEquals(15, app.getSharedPreferences("PrefGold", 0).getInt("Gold", -1));
		assertEquals(0, app.getSharedPreferences("TnkSession", 0).getInt("point:device-7", -1));

		// A second resume finds 0 points, so the hearts stay at 15 and nothing is counted twice.
		quiz.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("15", hearts(quiz));
	}

	@Test
	public void noOnTheNoHeartsDialogOpensNothing() {
		// 0 hearts with today's date as the last visit, so the daily top-up does not apply.
		app.getSharedPreferences("PrefGold", 0).edit().putInt("Gold", 0).commit();
		Preferences1.setDate1(app, new java.text.SimpleDateFormat("yyyy년MM월dd일").format(new java.util.Date()));
		ActivityController<Test2Activity> quiz = Robolectric.buildActivity(Test2Activity.class,
				new Intent().putExtra("mPosition", 192)).setup();
		quiz.get().findViewById(R.id.btn_o).performClick();
		// No closes the dialog without opening the wall or changing the hearts.
		choose(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNull(shadowOf(quiz.get()).getNextStartedActivity());
		assertEquals("0", hearts(quiz));
	}

	@Test
	public void tnkUserNameIsTheGoogleAccountOrTheStoredAdidHashed() {
		Test1Activity quiz = Robolectric.buildActivity(Test1Activity.class).setup().get();
		// With no accounts on the device, the name comes from the ADID stored in the LibUtils
		// preferences; the expected value is a fixed digest.
		app.getSharedPreferences("LibUtils", 0).edit().putString("ADID", "adid-1234").commit();
		assertEquals("4b0cae844b3971f52eb7cb2c68a5e245", quiz.getTnkUserName(quiz));

		// The non-Google account is passed over, and the com.google one replaces the ADID as the
		// source of the name.
		shadowOf(AccountManager.get(app)).addAccount(new Account("other@example.com", "com.example"));
		shadowOf(AccountManager.get(app)).addAccount(new Account("quiz.user@gmail.com", "com.google"));
		assertEquals("aa87733abd489610838f589f0ce396b3", quiz.getTnkUserName(quiz));
	}
}
