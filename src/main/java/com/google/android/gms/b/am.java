/*
 * Stores the one string passed to its constructor in a private final field.
 */
package com.google.android.gms.b;

@ak
public class am {
    private final String a;

    public am(String a) {
        this.a = a;
    }
}
