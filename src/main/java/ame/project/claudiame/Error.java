/*
 * Activity opened when the device reports no OpenGL ES version. It lays out edge to edge, attaches
 * an insets listener to the root view and writes the reported GL version, followed by an
 * unsupported-device message, into a text view.
 */
package ame.project.claudiame;

import android.app.ActivityManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;

import app.billing.DbTaskHandler;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

public  class Error extends  AppCompatActivity {
public static final int none=0;
    
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_error);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.error), new DbTaskHandler(4));
        TextView textView = findViewById(R.id.glText);
        StringBuilder sb = new StringBuilder();
        // OpenGL ES version as "major.minor", or null when unknown
        int i = ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getDeviceConfigurationInfo().reqGlEsVersion;
        // reqGlEsVersion packs the major version in the high 16 bits and the minor in the low 16,
        // so 196610 (0x30002) becomes "3.2". For zero, appending a null String adds the text null.
        sb.append(i != none ? "" + ((i & -65536) >> 16) + "." + (i & 65535) : null);
        sb.append(" Error Devices not Support");
        textView.setText(sb.toString());
    }
}
