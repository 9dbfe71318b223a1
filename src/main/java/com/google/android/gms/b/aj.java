package com.google.android.gms.b;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.internal.util.client.VersionInfoParcel;

/**
 * Makes one exception report. The report server is not part of this app, so the report goes to
 * the Android log.
 */
@ak
public class aj {
    private final Context context;
    private final VersionInfoParcel versionInfo;

    public aj(Context context, VersionInfoParcel versionInfo, Thread.UncaughtExceptionHandler handler,
            Thread.UncaughtExceptionHandler defaultHandler) {
        this.context = context;
        this.versionInfo = versionInfo;
    }

    public void a(Throwable throwable, boolean z) {
        Log.e("aj", "exception report (flag " + z + ", context " + this.context + ", version " + this.versionInfo + ")", throwable);
    }
}
