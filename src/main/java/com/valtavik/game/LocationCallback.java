/*
 * Receives updates requested by LocationRequest and writes them into GameLocation's shared fields.
 * It fires -1 so native code can read the new values through the getters.
 */
package com.valtavik.game;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

class LocationCallback implements LocationListener {
	final LocationRequest request;
	
	LocationCallback(LocationRequest request) {
		this.request = request;
	}

	@Override
	public void onLocationChanged(Location loc) {
		Log.w("GameLocation", "Location has been changed!");
		GameLocation.location = loc;
		// Unregisters after the first fix, so each request yields at most one update.
		GameLocation.locationManager.removeUpdates(GameLocation.locationListener);
		GameEvent.fireEvent(-1);
	}

	@Override
	public void onProviderDisabled(String provider) {
		Log.w("GameLocation", "Provider " + provider + " has been disabled!");
		// Cleared so the getters return 0 after this event.
		GameLocation.location = null;
		GameEvent.fireEvent(-1);
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		Log.w("GameLocation", "Location status changed!");
	}
}
