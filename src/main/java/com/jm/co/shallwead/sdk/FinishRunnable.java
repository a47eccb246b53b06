/*
 * Delivers onFinish to the registered listener once, then clears it so repeat posts do nothing.
 */
package com.jm.co.shallwead.sdk;

final class FinishRunnable implements Runnable{
	@Override
	public final void run() {
		if(ShallWeAd.listener != null) {
			ShallWeAd.listener.onFinish();
			ShallWeAd.listener = null;
		}
	}
}
