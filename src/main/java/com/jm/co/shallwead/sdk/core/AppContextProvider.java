/*
 * Single-method source of a Context, handed to SdkCore.init and returned by its getProvider.
 */
package com.jm.co.shallwead.sdk.core;

import android.content.Context;

/**
 * Hands the SDK the application's context.
 */
public interface AppContextProvider {
	Context getContext();
}
