/*
 * Stand-in for a library observer interface that the merged SetupListener implements; no member of
 * it is called.
 */
package observers;

public interface ChangeObserver {
}
