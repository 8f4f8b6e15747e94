/*
 * A shared comparator that orders comparables by their own compareTo. Kotlin null checks reject a
 * null argument, naming it "a" or "b", and reversed() returns the ReverseOrder singleton.
 */
package ordering;

import kotlin.jvm.internal.Intrinsics;

import java.util.Comparator;

public final class NaturalOrder implements Comparator<Comparable<Object>> {
    public static final NaturalOrder NATURAL_ORDER = new NaturalOrder();

    @Override
    public int compare(Comparable<Object> comparable, Comparable<Object> comparable2) {
        Intrinsics.checkNotNullParameter(comparable, "a");
        Intrinsics.checkNotNullParameter(comparable2, "b");
        return comparable.compareTo(comparable2);
    }

    @Override
    public Comparator<Comparable<Object>> reversed() {
        return ReverseOrder.REVERSE_ORDER;
    }
}
