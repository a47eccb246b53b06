/*
 * Stand-in for the ShallWeAd ad service's analytics: it sends nothing.
 */
package com.jm.co.shallwead.sdk.analytics;

public final class Analytics {
	public static void init(int option, int reportOption) {
	}
}
