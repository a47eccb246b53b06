/*
 * Stand-in for the ShallWeAd ad service's banner: it fetches no ad and shows a plain placeholder
 * banner instead, to an app that declares its app key.
 */
package com.jm.co.shallwead.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

final class AdViewFactory {

	static boolean canDeploy() {
		try {
			return ShallWeAd.getAppKey() != null;
		} catch (Throwable e) {
			return false;
		}
	}

	static View createAdView(Activity activity) {
		TextView banner = new TextView(activity);
		banner.setText("AD");
		banner.setGravity(Gravity.CENTER);
		banner.setTextColor(Color.WHITE);
		banner.setBackgroundColor(Color.rgb(0x30, 0x3F, 0x9F));
		activity.setContentView(banner, new ViewGroup.LayoutParams(ShallWeAd.getAdWidth(), ShallWeAd.getAdHeight()));
		return banner;
	}
}
