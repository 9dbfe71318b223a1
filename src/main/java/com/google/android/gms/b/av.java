package com.google.android.gms.b;

/**
 * Source of the value al is built from.
 */
public interface av {
    String b();
}
