/*
 * Holds a private linked list of zzcb, created empty, and exposes only iteration over it; nothing
 * here adds elements.
 */
package com.google.android.gms.b;

import com.google.android.gms.internal.zzcb;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@ak
public class af implements Iterable<zzcb> {
    private final List<zzcb> a;

    public af() {
        this.a = new LinkedList<zzcb>();
    }

    @Override
    public Iterator<zzcb> iterator() {
        return this.a.iterator();
    }
}
