package com.google.android.gms.internal;

/**
 * Stand-in for the Google Play services type of this name; nothing here calls its members.
 */
public class zzff {
}
