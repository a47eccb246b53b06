/*
 * Stand-in for the Tnk offer wall, not the service itself: it keeps each user's point balance on
 * the device, where nothing credits it but a test, and its offer wall lists no offers.
 */
package com.tnkfactory.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public final class TnkSession {
	private static final String PREFS = "TnkSession";
	private static final String USER = "user";

	/** The balance's key of the current user; a null name stands for an unnamed user. */
	private static String pointKey(Context context) {
		return "point:" + prefs(context).getString(USER, "");
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static void setUserName(Context context, String userName) {
		prefs(context).edit().putString(USER, userName).commit();
	}

	/** Would tell the service that the app started; the stand-in has no service to tell. */
	public static void applicationStarted(Context context) {
	}

	public static void showAdList(Activity activity, String title) {
		activity.startActivity(new Intent(activity, AdListActivity.class).putExtra(AdListActivity.TITLE, title));
	}

	public static void queryPoint(Context context, boolean showProgress, ServiceCallback callback) {
		answer(context, callback, prefs(context).getInt(pointKey(context), 0));
	}

	public static void purchaseItem(Context context, int price, String itemId, boolean showProgress,
			ServiceCallback callback) {
		SharedPreferences prefs = prefs(context);
		String key = pointKey(context);
		int point = prefs.getInt(key, 0) - price;
		prefs.edit().putInt(key, point).commit();
		answer(context, callback, point);
	}

	/** Answers on the main thread, after the call returns, as the service would. */
	private static void answer(final Context context, final ServiceCallback callback, final int point) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onReturn(context, Integer.valueOf(point));
			}
		});
	}
}
