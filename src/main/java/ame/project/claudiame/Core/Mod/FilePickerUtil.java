/*
 * Opens the system document picker and passes the chosen file's Uri to a callback, in two steps
 * tied together by request code 123.
 */
package ame.project.claudiame.Core.Mod;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class FilePickerUtil {

    private static final int PICK_FILE_REQUEST_CODE = 123;

    public interface FilePickerCallback {
        void onFilePicked(Uri uri);
    }


    public static void pickFile(Activity activity, final FilePickerCallback callback) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*"); // Menentukan tipe file yang ingin dibuka
        activity.startActivityForResult(intent, PICK_FILE_REQUEST_CODE);
    }

    /**
     * The host activity must pass its onActivityResult arguments here; only request code 123 with
     * RESULT_OK reaches the callback, so a cancelled pick, a null Intent or a null callback does
     * nothing.
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data, FilePickerCallback callback) {
        if (requestCode == PICK_FILE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData(); // Mendapatkan URI file yang dipilih
                if (callback != null) {
                    callback.onFilePicked(uri); // Memberikan URI melalui callback
                }
            }
        }
    }
}
