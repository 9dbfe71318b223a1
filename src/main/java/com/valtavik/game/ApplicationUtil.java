package com.valtavik.game;

import com.valtavik.texaspoker2.AppActivity;

/**
 * Calls the game makes into the Android side that belong to no other helper.
 */
public class ApplicationUtil {
	private static String deviceIDFA = null;

	/**
	 * Stored by AdvertisingIdTask once the advertising ID lookup succeeds; null until then.
	 */
	public static void setDeviceIDFA(String id) {
		deviceIDFA = id;
	}

	public static String getDeviceIDFA() {
		return deviceIDFA;
	}

	/**
	 * Shows a ConfirmDialog on the activity's UI thread; its buttons fire -21 and -22.
	 */
	public static void showConfirmDialog(String title, String message, String positiveText, String negativeText) {
		AppActivity.instance.runOnUiThread(new ConfirmDialog(title, message, positiveText, negativeText));
	}
}
