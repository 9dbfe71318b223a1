/*
 * Each hook only writes its arguments to the debug log, leaving out the activity result's Intent.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the Cocos2d-x Facebook plugin: logs what it is handed.
 */
public class FacebookWrapper {
	private static final String TAG = "FacebookWrapper";

	public static void onCreate(Activity activity) {
		Log.d(TAG, "onCreate " + activity);
	}

	public static void onAcitivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
	}

	public static void onSaveInstanceState(Bundle state) {
		Log.d(TAG, "onSaveInstanceState " + state);
	}
}
