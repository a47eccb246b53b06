/*
 * Hosts the full-screen ad: a background thread checks whether an ad can be deployed and posts
 * DeployRunnable to the SDK handler, which fills adView and sets adDeployed. Each call to finish,
 * whether it comes from the worker, onStop or a failed deploy, notifies ShallWeAd so the caller's
 * listener hears onFinish. Back presses are first offered to the ad view's goBack method through
 * reflection.
 */
package com.jm.co.shallwead.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.jm.co.shallwead.sdk.core.SdkCore;
import com.jm.co.shallwead.sdk.util.Logger;

/**
 * The activity is its own worker. The first pass runs at once and a second pass runs 5 s later.
 * Passes stop once an ad is deployed or the screen is closing.
 */
public class ShallWeAdActivity extends Activity implements Runnable{
	View adView = null;
	private Thread worker = null;
	private int runCount = 0;
	boolean adDeployed = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		worker = new Thread(this);
		worker.start();
	}
	
	@Override
	public void run(){
		try {
			// Only later passes wait 5 s, so a deploy posted by the first pass can set adDeployed
			// before the check below.
			if(runCount > 0) {
				Thread.sleep(5000);
			}
			if(adDeployed || isFinishing()) {
				return;
			}
			
			runCount++;
			ShallWeAd.init(this);
			Logger.debug("ShallWeAdActivity Start");
			 // 디플로이 
			 if(AdViewFactory.canDeploy()) {
				 try{
					 SdkCore.getHandler().post(new DeployRunnable(this));
				 } catch(Throwable e) {
					 Logger.error(e);
				 }
			 }
			
			// The second pass to reach here closes the activity; the first starts one new thread
			// for the delayed second pass.
			if(runCount > 1){
				finish();
				worker = null;
			} else {
				worker = new Thread(this);
				worker.start();
			}
			
			return;
		} catch (InterruptedException e) {
			Logger.error(e);
			return;
		}
	}
	
	@Override
	protected void onPause() {
		Logger.debug("ShallWeAdActivity onPause");
		super.onPause();
	}

	@Override
	protected void onStop() {
		Logger.debug("ShallWeAdActivity onStop");
		// Leaving the screen closes the ad instead of keeping it in the back stack.
		finish();
		super.onStop();
	}
	
	@Override
	public void finish() {
		Logger.debug("ShallWeAdActivity finish");
		ShallWeAd.notifyFinish();
		ShallWeAdActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		super.finish();
	}

	@Override
	public void onBackPressed(){
		Logger.debug("ShallWeAdActivity onBackPressed " + adView);
		if (adView != null) {
			boolean isWebViewPageClosed = false;
			 try {
				 // goBack is looked up by reflection and must return a Boolean, true when the ad
				 // handled the press; any failure counts as false. With no adView the press is
				 // ignored.
				 isWebViewPageClosed = (Boolean)adView.getClass().getMethod("goBack").invoke(adView);
			 } catch (Throwable ignore) {}
			 if(!isWebViewPageClosed){
				super.onBackPressed();
			 }
		 }
	}
	
}
