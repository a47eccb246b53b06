/*
 * Runs the full-screen ad once under Robolectric and prints what happens instead of asserting it.
 * It opens the app's list screen, calls showFullAd with a listener that counts onFinish calls,
 * builds the ad activity from the Intent that call started, and waits for the banner through
 * ShallWeAdTest.deployed. Then it prints the banner's size, presses back and lets the main looper
 * run.
 */
package com.jm.co.shallwead.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.welvivel.ssammywayquiz.ListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Shows the full-screen ad from the app's screen, prints the banner, then closes it with back.
 * Run it with the README's SDK example command; `mvn test` doesn't pick it up.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {
	private int finishes;

	@Test
	public void showFullAd() throws Exception {
		Activity screen = Robolectric.buildActivity(ListActivity.class).setup().get();
		ShallWeAd.showFullAd(screen, new ShallWeAdBannerListener() {
			public void onFinish() {
				finishes++;
				System.out.println("onFinish called");
			}
		});
		// showFullAd only starts an Intent, which Robolectric records instead of launching, so the
		// ad screen is built from it here.
		Intent asked = shadowOf(screen).getNextStartedActivity();
		ActivityController<ShallWeAdActivity> ad = Robolectric.buildActivity(ShallWeAdActivity.class, asked).setup();
		ShallWeAdTest.deployed(ad.get());
		System.out.println("banner " + ad.get().adView.getLayoutParams().width + " x "
				+ ad.get().adView.getLayoutParams().height + " px");
		ad.get().onBackPressed();
		// Pause and stop come before the idle that delivers onFinish; ShallWeAdTest expects one
		// call on this same path.
		ad.pause().stop();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("onFinish calls: " + finishes);
	}
}
