/*
 * Checks the ShallWeAd full-screen ad under Robolectric: the banner's size, closing by back or by
 * leaving the screen with exactly one onFinish, the case with no app key, and how the banner size
 * follows the screen. Each test resets the static singleton first, then starts the ad from the
 * app's list screen and builds the activity from the Intent showFullAd started. The banner is
 * deployed off the main thread, so the tests alternate real sleeps with idling the main looper.
 */
package com.jm.co.shallwead.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Window;

import com.welvivel.ssammywayquiz.ListActivity;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ShallWeAdTest {
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * JUnit makes a new test instance for each test, so this count of onFinish calls starts at 0
	 * every time.
	 */
	private int finishes;

	/** ShallWeAd is a process-wide singleton; each test starts it anew for its own application. */
	@Before
	public void newProcess() throws Exception {
		Field instance = ShallWeAd.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// The static listener is cleared too, so nothing from an earlier test is left in it.
		ShallWeAd.listener = null;
	}

	/** Calls showFullAd from the app's screen and starts the activity it asks for. */
	private ActivityController<ShallWeAdActivity> showFullAd() {
		Activity screen = Robolectric.buildActivity(ListActivity.class).setup().get();
		ShallWeAd.showFullAd(screen, new ShallWeAdBannerListener() {
			public void onFinish() {
				// Fails the test if onFinish arrives on any thread but the main one.
				assertTrue(Looper.getMainLooper().isCurrentThread());
				finishes++;
			}
		});
		// Robolectric records the Intent instead of launching it, so the ad screen is built from
		// it by hand, with its extras.
		Intent asked = shadowOf(screen).getNextStartedActivity();
		return Robolectric.buildActivity(ShallWeAdActivity.class, asked).setup();
	}

	/** Runs the SDK handler until the worker's pass has posted to it. */
	static void deployed(ShallWeAdActivity ad) throws InterruptedException {
		// At most 200 rounds of 10 ms, about 2 s: each sleep lets the worker run, and each idle
		// runs what it posted. On a timeout it returns quietly, and the caller's assertions then
		// fail.
		for (int i = 0; i < 200 && ad.adView == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void fullAdShowsTheBannerAndBackClosesItWithOneOnFinish() throws Exception {
		ActivityController<ShallWeAdActivity> controller = showFullAd();
		ShallWeAdActivity ad = controller.get();
		assertTrue(ad.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		deployed(ad);
		assertTrue(ad.adDeployed);
		// 320 by 50 px on Robolectric's default screen; the size test below traces the numbers.
		assertEquals(320, ad.adView.getLayoutParams().width);
		assertEquals(50, ad.adView.getLayoutParams().height);

		ad.onBackPressed();
		assertTrue(ad.isFinishing());
		// onFinish is counted only after the pause, stop and idle that a closing activity goes
		// through.
		controller.pause().stop();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, finishes);
	}

	@Test
	public void leavingTheScreenClosesTheAd() throws Exception {
		ActivityController<ShallWeAdActivity> controller = showFullAd();
		deployed(controller.get());
		controller.pause().stop();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(controller.get().isFinishing());
		assertEquals(1, finishes);
	}

	@Test
	public void withoutAnAppKeyNothingDeploysAndTheRetryCloses() throws Exception {
		// Removes the app key from the manifest metadata that Robolectric serves, so no banner is
		// expected.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.remove("ShallWeAd_AppKey");
		ShallWeAdActivity ad = showFullAd().get();
		// Up to 700 rounds of 10 ms, about 7 s, for the ad screen to give up and finish by itself.
		for (int i = 0; i < 700 && !ad.isFinishing(); i++) {
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ad.isFinishing());
		// Nothing was deployed, yet onFinish still comes exactly once.
		assertNull(ad.adView);
		assertEquals(1, finishes);
	}

	@Test
	public void bannerIs480WideOnALargeLowDensityScreenElseTheShorterSide() {
		ShallWeAd.init(app);
		// Robolectric's default screen is 320 dp wide at mdpi, one pixel per dp, so the shorter
		// side gives 320 px.
		assertEquals(320, ShallWeAd.getAdWidth());
		assertEquals(50, ShallWeAd.getAdHeight());
		// A large landscape mdpi screen takes the 480 branch. The height keeps the 320:50 ratio
		// (480 × 50 / 320 = 75), and the getters are read again after the change.
		RuntimeEnvironment.setQualifiers("w1280dp-h800dp-land-mdpi");
		assertEquals(480, ShallWeAd.getAdWidth());
		assertEquals(75, ShallWeAd.getAdHeight());
	}
}
