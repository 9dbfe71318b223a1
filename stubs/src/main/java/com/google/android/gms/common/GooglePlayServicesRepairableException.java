package com.google.android.gms.common;

/**
 * Stand-in for the Google Play services exception of this name.
 */
public class GooglePlayServicesRepairableException extends Exception {
}
