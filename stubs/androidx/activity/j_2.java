/*
 * Stand-in for the androidx.activity helper that R8 left as j_2 (newer androidx.activity than this
 * build's): f is the runnable it runs once and then clears.
 */
package androidx.activity;

public class j_2 {
    public Runnable f;
}
