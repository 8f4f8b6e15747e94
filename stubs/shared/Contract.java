/*
 * Stand-in for a library interface that CompatHelper (a merged library class) implements; its
 * members are not known, so it declares none.
 */
package shared;

public interface Contract {
}
