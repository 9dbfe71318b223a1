/*
 * Fetches the device advertising ID on a background thread and, when it is obtained, logs it and
 * stores it through ApplicationUtil.setDeviceIDFA. Each caught Play services failure is only
 * logged and leaves adInfo null, so nothing is stored.
 */
package com.valtavik.texaspoker2;

import android.util.Log;

import com.valtavik.game.ApplicationUtil;

import java.io.IOException;

class AdvertisingIdTask implements Runnable
{
	final AppActivity activity;
	AdvertisingIdTask(AppActivity activity)
	{
		this.activity = activity;
	}
	
     @Override
     public void run() {
    	 com.google.android.gms.ads.identifier.AdvertisingIdClient.Info adInfo = null;
         try {
             // Relies on the static appContext that AppActivity.onCreate sets before starting this
             // task; the call blocks and must not run on the main thread.
             adInfo = com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(AppActivity.appContext);
         } catch (com.google.android.gms.common.GooglePlayServicesRepairableException e) {
             Log.i("AppActivity", "Encountered a recoverable error connecting to Google Play services");
         } catch (com.google.android.gms.common.GooglePlayServicesNotAvailableException e) {
         	Log.i("AppActivity", "Google Play services is not available entirely");
         } catch (IOException e) {
             Log.i("AppActivity", "Unrecoverable error, e.g., the old version of the service doesn't support getting AdvertisingId");
         }
         if (adInfo != null) {
             final String id = adInfo.getId();
             Log.i("AppActivity", "AAID:" + id);
             ApplicationUtil.setDeviceIDFA(id);
         }
      }
  }
