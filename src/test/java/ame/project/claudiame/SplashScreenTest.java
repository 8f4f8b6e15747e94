package ame.project.claudiame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import ame.project.claudiame.Activity.HomeScreen;

import config.ConfigStore;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    static void glEs(int version) {
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = version;
        shadowOf(am).setDeviceConfigurationInfo(info);
    }

    @Test
    public void firstLaunchWritesDefaultsAndOpensHomeAfterThreeSeconds() {
        glEs(0x20000);
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class).setup();
        SplashScreen splash = controller.get();
        assertEquals("4", ConfigStore.get("4D6F64656C"));
        assertEquals("enable", ConfigStore.get("54696D6572"));
        assertEquals("English", ConfigStore.get("Language Input"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeScreen.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals("12", ConfigStore.get("MatrixStatus"));
    }

    @Test
    public void laterLaunchTakesTheQuickPath() {
        glEs(0x20000);
        Robolectric.buildActivity(SplashScreen.class).setup();
        ConfigStore.put("54696D6572", "enable");
        ConfigStore.put("MatrixStatus", "3");
        SplashScreen again = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(HomeScreen.class.getName(), next.getComponent().getClassName());
        assertTrue(again.isFinishing());
        assertEquals("disable", ConfigStore.get("54696D6572"));
        assertEquals("12", ConfigStore.get("MatrixStatus"));
    }

    @Test
    public void deviceWithoutGlEsGetsTheErrorScreen() {
        glEs(0);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Error.class.getName(), next.getComponent().getClassName());
        Error error = Robolectric.buildActivity(Error.class, next).setup().get();
        assertEquals("null Error Devices not Support", ((TextView) error.findViewById(R.id.glText)).getText().toString());
    }
}
