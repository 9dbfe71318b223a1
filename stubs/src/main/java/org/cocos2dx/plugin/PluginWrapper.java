package org.cocos2dx.plugin;

import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.util.Log;

/**
 * Stand-in for the Cocos2d-x plugin layer: logs what it is handed, runs GL-thread tasks at once
 * (there is no GL thread here) and consumes no activity result.
 */
public class PluginWrapper {
	private static final String TAG = "PluginWrapper";

	public static void init(Context context) {
		Log.d(TAG, "init " + context);
	}

	public static void setGLSurfaceView(GLSurfaceView view) {
		Log.d(TAG, "setGLSurfaceView " + view);
	}

	public static void runOnGLThread(Runnable task) {
		task.run();
	}

	public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
		return false;
	}

	public static void onResume() {
		Log.d(TAG, "onResume");
	}

	public static void onPause() {
		Log.d(TAG, "onPause");
	}

	public static void onDestroy() {
		Log.d(TAG, "onDestroy");
	}
}
