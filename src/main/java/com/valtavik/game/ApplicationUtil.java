package com.valtavik.game;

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
}
