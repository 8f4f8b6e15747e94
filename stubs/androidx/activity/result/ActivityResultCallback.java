/*
 * Stand-in for androidx.activity's ActivityResultCallback (activity 1.2+, newer than the activity
 * 1.1.0 this build can use): hears an activity result.
 */
package androidx.activity.result;

public interface ActivityResultCallback<O> {
    void onActivityResult(O result);
}
