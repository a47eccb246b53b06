/*
 * Creates the ad view for a ShallWeAdActivity on the SDK core handler and records on the activity
 * whether that worked, closing the activity when no view was made.
 */
package com.jm.co.shallwead.sdk;

import com.jm.co.shallwead.sdk.util.Logger;

final class DeployRunnable implements Runnable {
		final ShallWeAdActivity activity;
		DeployRunnable(ShallWeAdActivity activity) {
				this.activity = activity;
		}
		@Override
		public final void run() {
				// 배너 생성				 	
				activity.adView = AdViewFactory.createAdView(activity);
				Logger.debug("ShallWeAdActivity Deployed " + activity.adView);
				
	             // 정상적으로 생성되지 않은 경우 실패 처리 
	             if (activity.adView == null) {
	            	activity.finish();
	             } 
	             else 
	             {
	            	 // The activity's delayed worker pass sees this flag and returns without
	            	 // posting another deploy.
	            	 activity.adDeployed = true;
	             }
		}
 }
