package com.google.android.gms.b;

/**
 * Marks the classes of this package.
 */
public @interface ak {
}
