/*
 * Stores and reads two independent strings, each in its own preference file: PrefDate under key
 * SaveDate and PrefDate1 under key SaveDate1. The getters return an empty string when nothing has
 * been saved yet.
 */
package com.welvivel.ssammywayquiz;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences1 {

	public static void setDate(Context context, String date) {
		SharedPreferences shprefs = context.getSharedPreferences("PrefDate",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = shprefs.edit();

		prefEditor.putString("SaveDate", date);
		// commit writes to disk synchronously on the calling thread.
		prefEditor.commit();
	}

	public static String getDate(Context context) {
		SharedPreferences shprefs = context.getSharedPreferences("PrefDate",
				Context.MODE_PRIVATE);
		return shprefs.getString("SaveDate", "");
	}

	public static void setDate1(Context context, String date1) {
		SharedPreferences shprefs = context.getSharedPreferences("PrefDate1",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = shprefs.edit();

		prefEditor.putString("SaveDate1", date1);
		prefEditor.commit();
	}

	public static String getDate1(Context context) {
		SharedPreferences shprefs = context.getSharedPreferences("PrefDate1",
				Context.MODE_PRIVATE);
		return shprefs.getString("SaveDate1", "");
	}

}
