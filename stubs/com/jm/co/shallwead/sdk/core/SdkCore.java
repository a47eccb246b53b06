/*
 * Stand-in for the ShallWeAd ad service's core, not the service itself: it keeps the context
 * provider and a handler on the main looper, and reaches no server.
 */
package com.jm.co.shallwead.sdk.core;

import android.os.Handler;
import android.os.Looper;

import com.jm.co.shallwead.sdk.model.AdTypes;

public final class SdkCore {
	private static AppContextProvider provider;
	private static Handler handler;

	/**
	 * The hosts, port, option and ad types would address the ad server; the stand-in calls none.
	 */
	public static void init(AppContextProvider contextProvider, String host, String backupHost, int port,
			int option, AdTypes adTypes) {
		provider = contextProvider;
		handler = new Handler(Looper.getMainLooper());
	}

	public static Handler getHandler() {
		return handler;
	}

	public static AppContextProvider getProvider() {
		return provider;
	}
}
