/*
 * Checks that a tap on an installed mod's cell on the model page is gated by the reported network
 * transport and by the owned purchase. Each test writes a mod setting file into the app's external
 * Assets folder and attaches a network of one transport. It then sets the owned purchases on
 * BillingClientImpl, launches HomeScreen and taps the cell. Finally it reads the model key in
 * ConfigStore, the latest toast and the billing log lines. Wi-Fi and cellular let an owned mod
 * through, while Bluetooth does not. The @After hook clears the owned purchases, which are set
 * through a static call and would otherwise carry into the next test.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import ame.project.claudiame.Activity.HomeScreen;
import ame.project.claudiame.Launch;

import app.audio.AppUpdateCheckTest;
import ame.project.claudiame.R;

import billingcore.BillingClientImpl;

import com.android.billingclient.api.Purchase;

import config.ConfigStore;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

/** Bot sheet, model page: a tap on an installed mod goes through the purchase check. */
@RunWith(RobolectricTestRunner.class)
public class ModPurchaseCheckTest {
    static final String MODEL_KEY = "4D6F64656C"; // hex("Model")

    /** Installs a mod as its setting file under the external Assets folder and reports a network of this transport. */
    static void installModWithNetwork(int transport) throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        // Mods are read from an Assets folder under the external files dir; mkdirs creates it,
        // since a new test app has none.
        File assets = new File(context.getExternalFilesDir(null), "Assets");
        assets.mkdirs();
        try (FileWriter out = new FileWriter(new File(assets, "hiyori.model.json"))) {
            // Only type, name and image are written: the type marks the file as a model setting,
            // and the name is the text tapMod looks for.
            out.write("{\"type\":\"Live2D Model Setting\",\"name\":\"Hiyori\",\"image\":\"hiyori.png\"}");
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(transport);
        // The capabilities are attached to the current active network, so the given transport is
        // what the app sees for it.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
    }

    /** Opens the bot sheet, swipes to the model page and taps the mod's cell. */
    static void tapMod(HomeScreen home) {
        home.findViewById(R.id.bot).performClick();
        ((ViewPager2) home.findViewById(R.id.bot_pager)).setCurrentItem(1, false);
        // Turning off smooth scroll jumps straight to page 1, and idling binds its rows; the cell
        // is then found by its "Hiyori" text, and its parent view is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ((View) AppUpdateCheckTest.withText(home.getWindow().getDecorView(), "Hiyori").getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * True if any log line under the tag starts with the prefix, so a test can ignore the rest of
     * a message.
     */
    static boolean logged(String tag, String start) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(start)) {
                return true;
            }
        }
        return false;
    }

    @After
    public void ownNothing() {
        BillingClientImpl.setOwnedPurchases(null);
    }

    @Test
    public void modTapWithNothingOwnedAsksToUnlockAndOpensTheStoreWhichUnlocksNothing() throws IOException {
        installModWithNetwork(NetworkCapabilities.TRANSPORT_WIFI);
        HomeScreen home = Launch.home();
        // Three seconds of idle let the work posted at start-up run before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        tapMod(home);
        // With nothing owned, the tap toasts and starts the purchase flow; the logged error
        // response shows that the flow did not complete.
        assertEquals("Unlock Mod Support", ShadowToast.getTextOfLatestToast());
        // the "store"/"unlock" event reached HomeScreen, which launched the purchase flow on the stand-in
        assertTrue(logged("BillingClient", "buy intent for mod_support_sku"));
        assertTrue(logged("BillingClient", "Unable to buy item, Error response code: 3"));
        // So the model key keeps its launch value.
        assertEquals("4", ConfigStore.get(MODEL_KEY));
    }

    @Test
    public void onlyAPurchasedAcknowledgedItemUnlocksTheMod() throws IOException {
        installModWithNetwork(NetworkCapabilities.TRANSPORT_CELLULAR);
        HomeScreen home = Launch.home();
        BillingClientImpl.setOwnedPurchases(Arrays.asList(new Purchase("pending-token", Purchase.PENDING, false)));
        tapMod(home);
        // A PENDING, unacknowledged purchase leaves the model unchanged.
        assertEquals("4", ConfigStore.get(MODEL_KEY));
        BillingClientImpl.setOwnedPurchases(Arrays.asList(new Purchase("mod-token", Purchase.PURCHASED, true)));
        tapMod(home);
        // A PURCHASED, acknowledged purchase switches the model key to the mod's setting file and
        // toasts the mod's name.
        assertEquals("hiyori.model.json", ConfigStore.get(MODEL_KEY));
        assertEquals("Hiyori", ShadowToast.getTextOfLatestToast());
        assertTrue(logged("AcknowledgePurchase", "Purchase acknowledged ok"));
    }

    @Test
    public void withoutWifiCellularOrEthernetEvenAnOwnedModStaysLocked() throws IOException {
        // Bluetooth is not an accepted transport, so even the owned mod is refused with the
        // connection toast.
        installModWithNetwork(NetworkCapabilities.TRANSPORT_BLUETOOTH);
        HomeScreen home = Launch.home();
        BillingClientImpl.setOwnedPurchases(Arrays.asList(new Purchase("mod-token", Purchase.PURCHASED, true)));
        tapMod(home);
        assertEquals("Can't Connect to Server : tested model only", ShadowToast.getTextOfLatestToast());
        assertEquals("4", ConfigStore.get(MODEL_KEY));
    }
}
