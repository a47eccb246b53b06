/*
 * Entry point of the ad SDK: showFullAd lazily creates a single instance, stores the caller's
 * listener and launches ShallWeAdActivity. The instance keeps the application context and is
 * handed to SdkCore as its context provider, so init must have run before getAdWidth or
 * getAppContext, which read instance directly. Static helpers read the app key from manifest
 * meta-data, build a device key from telephony and settings identifiers, and size banners from the
 * screen. The static listener is shared with FinishRunnable, which clears it after one finish
 * notice.
 */
package com.jm.co.shallwead.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.jm.co.shallwead.sdk.config.AdConfig;
import com.jm.co.shallwead.sdk.model.AdTypes;
import com.jm.co.shallwead.sdk.core.AppContextProvider;
import com.jm.co.shallwead.sdk.core.SdkCore;
import com.jm.co.shallwead.sdk.util.Logger;
import com.jm.co.shallwead.sdk.util.Platform;
import com.jm.co.shallwead.sdk.analytics.Analytics;

public final class ShallWeAd implements AppContextProvider{
	public static final String LogDelim = "##Level_";
	/**
	 * Created once by init and never reset; the static helpers dereference it.
	 */
	private static ShallWeAd instance = null;
	/**
	 * Set on each showFullAd call, possibly to null, and cleared by FinishRunnable after onFinish;
	 * a second showFullAd replaces any listener still waiting.
	 */
	static ShallWeAdActivityListener listener = null;

	private Context appContext;
	
	public static void showFullAd(Context ctx) {
		showFullAd(ctx, null);
	}

	public static void showFullAd(Context ctx, ShallWeAdBannerListener bannerListener) {
		init(ctx);
		listener = bannerListener;
		ctx.startActivity(new Intent(ctx, ShallWeAdActivity.class));	
	}

	/**
	 * Only the first context passed is used; later calls keep the existing instance.
	 */
	static void init(Context ctx) {
		if(instance == null){
			instance = new ShallWeAd(ctx);
		}
	}
	
	/**
	 * The callback is posted to the SDK handler instead of being called here, so onFinish runs on
	 * that handler's thread; any error while posting is only logged.
	 */
	static void notifyFinish() {
		try{
			if(listener != null) {
				SdkCore.getHandler().post(new FinishRunnable());
			 }		
		} catch(Throwable e) {
			Logger.error(e);
		}
	}
	
	static String getAppKey() {
		try {
			// Reads ShallWeAd_AppKey from the application's manifest meta-data; a missing package
			// or meta-data block throws, and rethrow passes the original exception on unchanged.
			return  SdkCore.getProvider().getContext().getPackageManager().getApplicationInfo(SdkCore.getProvider().getContext().getPackageName(), PackageManager.GET_META_DATA).metaData.getString("ShallWeAd_AppKey");
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}
	
	/**
	 * Joins device ID, SIM serial and Android ID with underscores, writing N for each telephony
	 * value that is null; without a TelephonyManager it returns NoTM_ followed by the Android ID.
	 */
	static String getDeviceKey () {
		TelephonyManager tm = (TelephonyManager) SdkCore.getProvider().getContext().getSystemService(Context.TELEPHONY_SERVICE);
		if(tm==null) {
			return "NoTM_" + Settings.Secure.getString(SdkCore.getProvider().getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		} else {
			return (tm.getDeviceId()==null? "N" : tm.getDeviceId()) 
					+"_"+(tm.getSimSerialNumber()==null? "N" : tm.getSimSerialNumber())
					+"_"+Settings.Secure.getString(SdkCore.getProvider().getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		}
	}
	
	@SuppressWarnings("deprecation")
	static int getAdWidth() {
		DisplayMetrics dm = instance.appContext.getResources().getDisplayMetrics();
		boolean isPortrait = (SdkCore.getProvider().getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
		WindowManager wm = (WindowManager) SdkCore.getProvider().getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Longer side of the screen
		int longSide = -1;
		// Display.getSize is only used from HONEYCOMB_MR2 on; older releases use the deprecated
		// width and height getters.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
		    longSide = isPortrait ? display.getHeight() : display.getWidth();
		} else {
		    Point size = new Point();
		    display.getSize(size); 
		    longSide = isPortrait ? size.y : size.x;
		}
		
		if (longSide >= 1024 && dm.densityDpi <= DisplayMetrics.DENSITY_DEFAULT) { // HD 폰이나 태블릿
			float scale = ShallWeAd.instance.appContext.getResources().getDisplayMetrics().density;
			 return  (int) (480 * scale + 0.5);
		} else {
			// Shorter side of the screen
			int shortSide = -1;
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
				shortSide = isPortrait ? display.getWidth() : display.getHeight();
			} else {
				Point size = new Point();
				display.getSize(size); 
				shortSide = isPortrait ? size.x : size.y;
			}
			return shortSide;
		}
	}
	
	
	static int getAdHeight() {
		// Keeps the 320:50 banner ratio; a width of 1080 gives 54000 / 320 = 168 after integer
		// truncation.
		return getAdWidth()*50/320;
	}
	
	private ShallWeAd(Context ctx) {
		this.appContext = ctx.getApplicationContext();
		// Registers this instance with SdkCore as its context provider; the numeric argument is
		// picked at random from 4570, 4571 or 4572.
		SdkCore.init(this, "ad2.sdkhost.example", "ad2.sdkhost.example", ((int) (Math.random()*3))+4570, AdConfig.coreOption, AdTypes.forPlatform(Platform.AndroidApp));
		Analytics.init(AdConfig.analyticsOption, AdConfig.analyticsOption);
	}
	
	static Context getAppContext() {
		return instance.appContext;
	}

	@Override
	public final Context getContext() {
		return appContext;
	}

	// Rethrows the original exception without wrapping it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
