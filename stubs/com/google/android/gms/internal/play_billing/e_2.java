/*
 * Stand-in for Play Billing's internal immutable list (obfuscated e_2): l copies a collection into
 * one (a list that is one already is kept). The code's other names for it (collect and immutables
 * ProductDetailsList) are kinds of it.
 */
package com.google.android.gms.internal.play_billing;

import java.util.AbstractList;
import java.util.Collection;

public class e_2 extends AbstractList<Object> {
    private final Object[] items;

    protected e_2(Collection<?> items) {
        this.items = items.toArray();
    }

    public static e_2 l(Collection<?> items) {
        return items instanceof e_2 ? (e_2) items : new e_2(items);
    }

    @Override
    public Object get(int index) {
        return items[index];
    }

    @Override
    public int size() {
        return items.length;
    }
}
