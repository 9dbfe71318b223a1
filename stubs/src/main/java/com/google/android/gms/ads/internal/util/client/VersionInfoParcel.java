package com.google.android.gms.ads.internal.util.client;

/**
 * Stand-in for the Google Play services type of this name; nothing here calls its members.
 */
public class VersionInfoParcel {
}
