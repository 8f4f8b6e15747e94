package ame.project.claudiame;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.os.Looper;

import ame.project.claudiame.Activity.HomeScreen;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as a user does: the launcher on a GL ES 2.0 device, then the HomeScreen it opens after 3 s. */
public final class Launch {
    public static void glEs(int version) {
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = version;
        shadowOf(am).setDeviceConfigurationInfo(info);
    }

    /** The intent the splash starts after its 3 s hold. */
    public static Intent splashToHome() {
        glEs(0x20000);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return shadowOf(splash).getNextStartedActivity();
    }

    public static HomeScreen home() {
        return Robolectric.buildActivity(HomeScreen.class, splashToHome()).setup().get();
    }
}
