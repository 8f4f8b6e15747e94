/*
 * Stand-in for the value holder that androidx.lifecycle.P_2 (a merged library lambda) reads; the
 * library it comes from is not identified.
 */
package state;

public interface Holder {
    Object getValue();
}
