package picker;

import ame.project.claudiame.Core.Root.ImageLoader;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import config.ConfigReader;

/**
 * The background picture picked from the gallery (request 1, started by the settings sheet's
 * background row). The pick is copied to Core/background under the app's files, where it stays
 * from launch to launch; the renderer's background and the sheet's preview read it back as a
 * stream. No picture picked yet: every stream is null.
 */
public class ImagePicker {
    public final Activity activity;

    public ImagePicker(Activity activity) {
        this.activity = activity;
    }

    /** The copy of the picked picture. */
    public static File imageFile() {
        // Needs ConfigReader.appContext to be set before any call. The path is fixed, so each pick
        // replaces the last one.
        return new File(new File(ConfigReader.appContext.getFilesDir(), "Core"), "background");
    }

    /** The picked picture, or null when none was picked. */
    public static FileInputStream openImageStream() {
        try {
            // The caller owns the stream and must close it.
            return new FileInputStream(imageFile());
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /**
     * The gallery's answer to request 1, handed on by HomeScreen.onActivityResult: a picked picture
     * is copied over the previous one and shown on the preview (when the sheet's preview page has
     * been bound); a cancelled pick changes nothing.
     */
    public void onActivityResult(int resultCode, Intent data, ImageView preview) {
        // A cancelled pick, or an answer with no URI, keeps the previous picture untouched.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        File file = imageFile();
        // On the first pick Core may not exist yet, and FileOutputStream would then throw
        // FileNotFoundException.
        file.getParentFile().mkdirs();
        try (InputStream in = activity.getContentResolver().openInputStream(data.getData())) {
            // The provider gave no stream, so the old picture stays.
            if (in == null) {
                return;
            }
            // Opening the output truncates the previous picture. The copy runs until read returns
            // -1.
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
            }
        } catch (IOException e) {
            // The preview is not reloaded after a failed copy.
            Log.e("ImagePicker", "onActivityResult: " + e);
            return;
        }
        // Both streams are closed by now, so the loader reads the complete file.
        if (preview != null) {
            new ImageLoader(preview.getContext(), preview).execute("null");
        }
    }
}
