/*
 * One-method callback type; ShallWeAdBannerListener extends it, and apps pass implementations to
 * showFullAd.
 */
package com.jm.co.shallwead.sdk;

/**
 * Told once when the full-screen ad closes, on the SDK handler.
 */
public interface ShallWeAdActivityListener {
	void onFinish();
}
