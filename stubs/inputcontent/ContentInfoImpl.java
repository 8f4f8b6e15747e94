/*
 * Stand-in for AndroidX core's InputContentInfoCompat implementation interface (private in core):
 * the content and link URIs, the description, the platform object it wraps, and asking for the
 * read permission. unwrap() is the wrapped platform object.
 */
package inputcontent;

import android.content.ClipDescription;
import android.net.Uri;

public interface ContentInfoImpl {
    Uri getContentUri();

    ClipDescription getDescription();

    Uri getLinkUri();

    Object getInputContentInfo();

    void requestPermission();

    default Object unwrap() {
        return getInputContentInfo();
    }
}
