/*
 * Checks and requests microphone and external storage read and write permissions together, with
 * request code 123 linking the request to its result. checkPermission is true only when all three
 * are granted.
 */
package ame.project.claudiame.Core.Root;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;

public class PermissionManager {
    private static final int PERMISSION_REQUEST_CODE = 123;
    public static boolean checkPermission(Activity activity) {
        int recordAudioPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);
        int readStoragePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeStoragePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return recordAudioPermission== PackageManager.PERMISSION_GRANTED && readStoragePermission == PackageManager.PERMISSION_GRANTED && writeStoragePermission == PackageManager.PERMISSION_GRANTED;
    }
    public static void requestPermission(Activity activity) {
        // The array order, record audio then read storage then write storage, is the order of
        // grantResults that onRequestPermissionsResult reads by index.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }
    public static boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // True only for code 123 with indexes 0, 1 and 2 all granted; for example, granting audio
        // and read but denying storage write gives false.
        return requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED;
    }
}
