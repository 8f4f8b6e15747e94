package ame.project.claudiame.Activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import ame.project.claudiame.R;

import config.ConfigStore;
import live2d.CacheConfig;
import util.HexFormatter;

/**
 * The main screen: the character over the background picture, the comment sheet, the settings and
 * bot sheets. Its parts reach it through the static accessors below.
 */
public class HomeScreen extends AppCompatActivity {
    private static HomeScreen instance;
    private static CacheConfig live2DManager;
    private static View scale;

    public static HomeScreen homeScreen() {
        return instance;
    }

    public static CacheConfig live2DManager() {
        return live2DManager;
    }

    public static View getScale() {
        return scale;
    }

    /** Whether the head tap turned voice listening on: the hex("HeadTap") setting is "1". */
    public static HeadDebug getHeadStatus() {
        byte[] bytes = "HeadTap".getBytes();
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < bytes.length; i = HexFormatter.appendFormatted("%02X", new Object[]{bytes[i]}, key, i, 1)) {
        }
        return new HeadDebug("1".equals(ConfigStore.get(key.toString())));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_home);
    }

    public void setVoiceVisualizer(float level) {
    }

    public static void showInstalledToast(View view) {
    }

    public static void onLoadingTimeout() {
    }

    public static void onWelcomeResult(HomeScreen homeScreen, String text) {
    }

    public static void onKeyboardClick(HomeScreen homeScreen, View view) {
    }

    public static void onRestartClick(HomeScreen homeScreen, View view) {
    }

    public static void onStoreClick(HomeScreen homeScreen, View view) {
    }

    public static void onMatrixClick(HomeScreen homeScreen, View view) {
    }

    public static void startVoiceServices(HomeScreen homeScreen) {
    }

    public static void onLiveSystemError(HomeScreen homeScreen) {
    }
}
