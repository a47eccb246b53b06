package com.jm.co.shallwead.sdk;

/**
 * The listener an app hands to ShallWeAd.showFullAd.
 */
public interface ShallWeAdBannerListener extends ShallWeAdActivityListener {
}
