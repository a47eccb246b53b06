/*
 * Stand-in for the ShallWeAd ad service's ad types: the kinds of ad asked for on a platform.
 */
package com.jm.co.shallwead.sdk.model;

import com.jm.co.shallwead.sdk.util.Platform;

public final class AdTypes {
	public final Platform platform;

	private AdTypes(Platform platform) {
		this.platform = platform;
	}

	public static AdTypes forPlatform(Platform platform) {
		return new AdTypes(platform);
	}
}
