/*
 * Stand-in for the ShallWeAd ad service's platform names.
 */
package com.jm.co.shallwead.sdk.util;

public enum Platform {
	AndroidApp
}
