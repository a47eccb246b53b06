/*
 * Stand-in for the Tnk offer wall's callback: how TnkSession answers a call.
 */
package com.tnkfactory.ad;

import android.content.Context;

public interface ServiceCallback {
	void onReturn(Context context, Object result);
}
