/*
 * Stand-in for a library scroll callback interface that the merged SetupListener implements; no
 * member of it is called.
 */
package scrolling;

public interface ScrollCallback {
}
