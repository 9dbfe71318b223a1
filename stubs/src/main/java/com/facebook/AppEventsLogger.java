package com.facebook;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Facebook's app-event logging: logs what it is handed and sends nothing.
 */
public class AppEventsLogger {
	private static final String TAG = "AppEventsLogger";

	public static void activateApp(Context context) {
		Log.d(TAG, "activateApp " + context);
	}

	public static void deactivateApp(Context context) {
		Log.d(TAG, "deactivateApp " + context);
	}
}
