/*
 * Keeps the latest location in static fields that LocationRequest and LocationCallback also write.
 * startUpdate looks up the system location service once and posts a LocationRequest to the
 * activity handler. The getters return 0 until a location has been stored, and again after it is
 * cleared.
 */
package com.valtavik.game;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.valtavik.texaspoker2.AppActivity;

public class GameLocation {
	static Location location = null;
	static LocationManager locationManager = null;
	static LocationListener locationListener = null;
	
	public static float getLatitude() {
		if (location == null) {
			return 0.0F;
		}
		return (float) location.getLatitude();
	}
	
	public static float getLongitude() {
		if (location == null) {
			return 0.0F;
		}
		return (float) location.getLongitude();
	}
	
	public static void startUpdate() {
		if (locationManager == null) {
			locationManager = (LocationManager) AppActivity.appContext.getSystemService(AppActivity.LOCATION_SERVICE);
		}
		
		if (locationManager != null) {
			AppActivity.instance.getHandler().post(new LocationRequest());
		}
	}
}
