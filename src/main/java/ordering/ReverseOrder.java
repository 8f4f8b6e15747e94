/*
 * A shared comparator that orders comparables opposite to their compareTo by comparing the second
 * argument to the first. Null arguments are rejected, and reversed() returns the NaturalOrder
 * singleton.
 */
package ordering;

import kotlin.jvm.internal.Intrinsics;

import java.util.Comparator;

public final class ReverseOrder implements Comparator<Comparable<Object>> {
    public static final ReverseOrder REVERSE_ORDER = new ReverseOrder();

    @Override
    public int compare(Comparable<Object> comparable, Comparable<Object> comparable2) {
        Intrinsics.checkNotNullParameter(comparable, "a");
        Intrinsics.checkNotNullParameter(comparable2, "b");
        return comparable2.compareTo(comparable);
    }

    @Override
    public Comparator<Comparable<Object>> reversed() {
        return NaturalOrder.NATURAL_ORDER;
    }
}
