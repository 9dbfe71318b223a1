/*
 * Keeps per-instance state behind a private lock object, takes b from the av passed to the
 * constructor and builds an am from that b, and forwards throwable reports to a newly built aj.
 * a() is the only reader shown and returns u.
 */
package com.google.android.gms.b;

import android.content.Context;

import com.google.android.gms.ads.internal.util.client.VersionInfoParcel;
import com.google.android.gms.internal.zzfb;
import com.google.android.gms.internal.zzff;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;

@ak
public class al {
    private Context context;
    private VersionInfoParcel versionInfo;
    private String u;
    private final Object lock = new Object();
    private BigInteger d = BigInteger.ONE;
    private final HashSet<zzfb> e = new HashSet<zzfb>();
    private final HashMap<String, zzff> f = new HashMap<String, zzff>();
    private boolean g = false;
    private boolean h = true;
    private int i = 0;
    private boolean j = false;
    private ab m = null;
    private boolean n = true;
    private c o = null;
    private d p = null;
    private b q = null;
    private final LinkedList<Thread> r = new LinkedList<Thread>();
    private final aj s = null;
    private Boolean t = null;
    private final String b;
    private final am c;

    /**
     * Calls source.b() exactly once, so b and the am built from it stay fixed for this object's
     * lifetime.
     */
    public al(av source) {
        this.b = source.b();
        this.c = new am(this.b);
    }

    public String a() {
        // Reading u under lock orders this read with any other access that also synchronizes on
        // lock.
        synchronized (this.lock) {
            return this.u;
        }
    }

    public void a(Throwable throwable, boolean z) {
        // Builds a new aj for each report, using context and versionInfo as they are at the time of
        // the call.
        new aj(this.context, this.versionInfo, null, null).a(throwable, z);
    }
}
