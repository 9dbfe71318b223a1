package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Bugly crash-report SDK: logs what it is handed and sends nothing.
 */
public class CrashReport {
	public static void initCrashReport(Context context, String appId, boolean debug) {
		Log.d("CrashReport", "initCrashReport " + context + " " + appId + " " + debug);
	}
}
