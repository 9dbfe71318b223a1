/*
 * Declares an empty interface in this package, with no methods.
 */
package com.google.android.gms.b;

public interface d {
}
