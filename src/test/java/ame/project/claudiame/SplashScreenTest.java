/*
 * Covers the three launch paths of SplashScreen. On a first launch it writes the default settings,
 * keeps the splash up, and starts HomeScreen only after about 3 s. On a later launch it takes a
 * quick path straight to HomeScreen. On a device reporting no GL ES version it opens the Error
 * screen.
 */
package ame.project.claudiame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import ame.project.claudiame.Activity.HomeScreen;

import app.background.SplashViewModel;
import app.billing2.SetupListener;

import config.ConfigStore;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    @Test
    public void firstLaunchWritesDefaultsHoldsTheSplashAndOpensHomeAfterThreeSeconds() throws InterruptedException {
        Launch.glEs(0x20000);
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class).setup();
        SplashScreen splash = controller.get();
        // A fresh view model makes the keep-on-screen condition start out true, so the listener
        // can be checked before and after.
        splash.viewModel = new SplashViewModel();
        SetupListener keepOnScreen = new SetupListener(splash);
        assertTrue(keepOnScreen.shouldKeepOnScreen());
        // The hold ends with real time, so the test sleeps 2 s of wall clock and then runs
        // whatever was posted.
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(keepOnScreen.shouldKeepOnScreen());
        // The first launch has already written these defaults by the time the hold ends.
        assertEquals("4", ConfigStore.get("4D6F64656C"));
        assertEquals("enable", ConfigStore.get("54696D6572"));
        assertEquals("English", ConfigStore.get("Language Input"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        // At 2900 ms nothing has started; 200 ms more, 3100 in all, starts HomeScreen and finishes
        // the splash.
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeScreen.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals("12", ConfigStore.get("MatrixStatus"));
    }

    @Test
    public void laterLaunchTakesTheQuickPath() {
        Launch.glEs(0x20000);
        // A first splash writes the defaults, and the two puts then set the values that send the
        // next splash down the quick path.
        Robolectric.buildActivity(SplashScreen.class).setup();
        ConfigStore.put("54696D6572", "enable");
        ConfigStore.put("MatrixStatus", "3");
        SplashScreen again = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // No idling is needed: the second splash starts HomeScreen during setup and rewrites both
        // stored values.
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(HomeScreen.class.getName(), next.getComponent().getClassName());
        assertTrue(again.isFinishing());
        assertEquals("disable", ConfigStore.get("54696D6572"));
        assertEquals("12", ConfigStore.get("MatrixStatus"));
    }

    @Test
    public void deviceWithoutGlEsGetsTheErrorScreen() {
        // A reqGlEsVersion of 0 is below the 0x20000 used elsewhere, so the splash sends the user
        // to the Error screen.
        Launch.glEs(0);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Error.class.getName(), next.getComponent().getClassName());
        Error error = Robolectric.buildActivity(Error.class, next).setup().get();
        assertEquals("null Error Devices not Support", ((TextView) error.findViewById(R.id.glText)).getText().toString());
    }
}
