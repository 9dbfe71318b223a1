package com.appsflyer;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the AppsFlyer install-tracking SDK: logs what it is handed and sends nothing.
 */
public class AppsFlyerLib {
	private static final String TAG = "AppsFlyerLib";

	public static void setAppsFlyerKey(String key) {
		Log.d(TAG, "setAppsFlyerKey " + key);
	}

	public static void sendTracking(Context context) {
		Log.d(TAG, "sendTracking " + context);
	}

	public static void sendTrackingWithEvent(Context context, String eventName, String eventValue) {
		Log.d(TAG, "sendTrackingWithEvent " + context + " " + eventName + " " + eventValue);
	}

	public static void setCurrencyCode(String currencyCode) {
		Log.d(TAG, "setCurrencyCode " + currencyCode);
	}
}
