/*
 * Static helpers that pass in-app event tracking and the currency code to AppsFlyer, using
 * AppActivity's context for events.
 */
package com.valtavik.game;

import com.appsflyer.AppsFlyerLib;
import com.valtavik.texaspoker2.AppActivity;

public class AppsFlyerTrack {
	public static void sendTrackingWithEvent(String eventName, String eventValue) {
		AppsFlyerLib.sendTrackingWithEvent(AppActivity.getContext(),eventName,eventValue);
	}
	
	public static void setCurrencyCode(String currencyCode) {
		AppsFlyerLib.setCurrencyCode(currencyCode);
	}
}
