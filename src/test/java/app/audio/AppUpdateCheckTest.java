/*
 * Drives the in-app update check that HomeScreen starts with, under Robolectric and the Play Core
 * testing fake. Each test launches a HomeScreen and puts a FakeAppUpdateManager or a real manager
 * into its update checker's manager field. Callbacks then run either through registerListener or
 * through a direct call to UpdateListener.onSuccess, and the main looper is idled so posted work
 * lands before the asserts. Results are read from the fake's flow flags, the log, the activity
 * shadow's last intent sender request, and a text search of the window's views for the download
 * snackbar.
 */
package app.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ame.project.claudiame.Activity.HomeScreen;
import ame.project.claudiame.Launch;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The in-app update check HomeScreen runs at its start. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateCheckTest {
    /**
     * Searches depth first, parent before children, and returns the first TextView whose text
     * equals the string character for character, or null when none does; a view that is not a
     * ViewGroup skips the loop.
     */
    public static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Offers version code 2 of the given type through a fake, puts the fake in the checker,
     * registers the listener again and drains the main looper so the callbacks have run before the
     * fake is returned.
     */
    static FakeAppUpdateManager checkWithFake(HomeScreen home, int updateType) {
        FakeAppUpdateManager fake = new FakeAppUpdateManager(home);
        fake.setUpdateAvailable(2, updateType);
        home.updateChecker.manager = fake;
        home.updateChecker.registerListener();
        shadowOf(Looper.getMainLooper()).idle();
        return fake;
    }

    @Test
    public void theStartCheckFindsNoPlayStoreAndLogsTheFailure() {
        HomeScreen home = Launch.home();
        shadowOf(Looper.getMainLooper()).idle();
        boolean failureLogged = false;
        // One matching line under the checker's tag is enough, because the flag is only ever set
        // and never cleared.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppUpdateChecker")) {
            failureLogged |= item.msg.startsWith("Error checking for updates: -9");
        }
        assertTrue(failureLogged);
        assertNull(withText(home.getWindow().getDecorView(), "An update has just been downloaded."));
    }

    @Test
    public void aFlexibleUpdateStartsDownloadsShowsTheSnackbarAndInstallCompletesIt() {
        HomeScreen home = Launch.home();
        FakeAppUpdateManager fake = checkWithFake(home, AppUpdateType.FLEXIBLE);
        assertTrue(fake.isConfirmationDialogVisible());
        fake.userAcceptsUpdate();
        fake.downloadStarts();
        shadowOf(Looper.getMainLooper()).idle();
        // While the download is still running, no snackbar is shown yet.
        assertNull(withText(home.getWindow().getDecorView(), "An update has just been downloaded."));
        fake.downloadCompletes();
        shadowOf(Looper.getMainLooper()).idle();
        View decor = home.getWindow().getDecorView();
        assertTrue(withText(decor, "An update has just been downloaded.").isShown());
        // Clicking the snackbar's Install action must reach the fake's install step, which shows
        // its install splash.
        withText(decor, "Install").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fake.isInstallSplashScreenVisible());
    }

    @Test
    public void anUpdateDownloadedWhileTheScreenWasAwayShowsTheSnackbarOnResume() {
        HomeScreen home = Launch.home();
        FakeAppUpdateManager fake = new FakeAppUpdateManager(home);
        fake.setUpdateAvailable(2, AppUpdateType.FLEXIBLE);
        home.updateChecker.manager = fake; // the start's check found the update, and the user accepts it
        // Feeding the fake's info straight into onSuccess replays the result of the start's check.
        new UpdateListener(home.updateChecker, 0).onSuccess(fake.getAppUpdateInfo().getResult());
        fake.userAcceptsUpdate();
        fake.downloadStarts();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // A download that completes while the screen is paused must not show the snackbar; it
        // appears only once the screen resumes.
        instrumentation.callActivityOnPause(home);
        fake.downloadCompletes();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(withText(home.getWindow().getDecorView(), "An update has just been downloaded."));
        instrumentation.callActivityOnResume(home);
        shadowOf(Looper.getMainLooper()).idle();
        View decor = home.getWindow().getDecorView();
        assertTrue(withText(decor, "An update has just been downloaded.").isShown());
        assertTrue(withText(decor, "Install").isShown());
    }

    @Test
    public void onlyAFlexibleUpdateStartsAFlowAndItAsksForRequest500() {
        HomeScreen home = Launch.home();
        FakeAppUpdateManager immediateOnly = checkWithFake(home, AppUpdateType.IMMEDIATE);
        // An immediate-only update opens neither the flexible dialog nor the immediate flow, and
        // sends no intent request.
        assertFalse(immediateOnly.isConfirmationDialogVisible());
        assertFalse(immediateOnly.isImmediateFlowVisible());
        assertNull(shadowOf(home).getLastIntentSenderRequest());
        // the real manager starts the flow of a flexible update on the activity
        FakeAppUpdateManager flexible = new FakeAppUpdateManager(home);
        flexible.setUpdateAvailable(3, AppUpdateType.FLEXIBLE);
        AppUpdateInfo info = flexible.getAppUpdateInfo().getResult();
        // With a real manager, starting the flow goes through the activity, so its shadow records
        // the intent sender request and its code.
        home.updateChecker.manager = AppUpdateManagerFactory.create(home);
        new UpdateListener(home.updateChecker, 0).onSuccess(info);
        assertEquals(500, shadowOf(home).getLastIntentSenderRequest().requestCode);
    }
}
