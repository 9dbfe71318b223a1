/*
 * Runs on the activity handler thread and picks the best enabled provider for a fine, low-power
 * fix. A cached last-known location is stored and -1 is fired at once. Otherwise a
 * LocationCallback is registered and fires -1 later. With no enabled provider, -1 fires and the
 * stored location is left as it was.
 */
package com.valtavik.game;

import android.location.Criteria;
import android.os.Looper;
import android.util.Log;

class LocationRequest implements Runnable {

	@Override
	public void run() {
		try {
			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_FINE); //高精度
			criteria.setAltitudeRequired(false);
			criteria.setBearingRequired(false);
			criteria.setCostAllowed(true);
			criteria.setPowerRequirement(Criteria.POWER_LOW); //低功耗
			
			String bestProvider = GameLocation.locationManager.getBestProvider(criteria, true);
			if (bestProvider == null) {
				Log.w("GameLocation", "No enabled provider!");
				GameEvent.fireEvent(-1);
			}
			else {
				GameLocation.location = GameLocation.locationManager.getLastKnownLocation(bestProvider);
				if (GameLocation.location != null) {
					GameEvent.fireEvent(-1);
				}
				else {
					// Kept statically so the callback can pass it to removeUpdates. Updates are
					// delivered on this thread's looper, at least 100 ms and 1 m apart.
					GameLocation.locationListener = new LocationCallback(this);
					GameLocation.locationManager.requestLocationUpdates(bestProvider,
							100L,
							1.0F,
							GameLocation.locationListener,
							Looper.myLooper());
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			// A failed request, such as one without location permission, fires -1 too.
			GameEvent.fireEvent(-1);
		}
	}

}
