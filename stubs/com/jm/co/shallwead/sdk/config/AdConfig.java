/*
 * Stand-in for the ShallWeAd ad service's settings: the options the SDK passes on at start.
 */
package com.jm.co.shallwead.sdk.config;

public final class AdConfig {
	public static final int coreOption = 0;
	public static final int analyticsOption = 0;
}
