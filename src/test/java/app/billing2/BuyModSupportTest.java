/*
 * Exercises the store button and the purchases-updated listener of HomeScreen's billingManager
 * against BillingClientImpl. The store button launches a flow only once the product details have
 * arrived after start-up. That flow logs a buy intent and an error, starts no ProxyBillingActivity
 * and saves nothing. A purchase update reported OK with a PURCHASED item is acknowledged with a
 * toast, and its token is saved in the default shared preferences under purchaseToken. A pending
 * item, or a result other than OK, leaves no toast and no token.
 */
package app.billing2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import ame.project.claudiame.Activity.HomeScreen;
import ame.project.claudiame.Launch;
import ame.project.claudiame.R;

import billingcore.BillingClientImpl;
import billingcore.BillingResults;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;

import config.ConfigStore;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** "Buy mod support": the store button's purchase flow on the billing stand-in, and the purchase updates. */
@RunWith(RobolectricTestRunner.class)
public class BuyModSupportTest {
    static boolean logged(String tag, String start) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(start)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null while no purchase token has been stored.
     */
    static String savedToken(HomeScreen home) {
        return PreferenceManager.getDefaultSharedPreferences(home).getString("purchaseToken", null);
    }

    @After
    public void ownNothing() {
        BillingClientImpl.setOwnedPurchases(null);
    }

    @Test
    public void storeButtonWaitsForTheProductThenLaunchesAFlowThatNeverCompletes() {
        HomeScreen home = Launch.home();
        // The first click comes before the product details have loaded, so the manager logs the
        // refusal and no buy intent is made.
        home.findViewById(R.id.store).performClick();
        assertTrue(logged("APP Purchase", "Product details not available. Unable to launch purchase flow."));
        assertFalse(logged("BillingClient", "buy intent"));
        // Two seconds of idle let the product details query finish, after which
        // billingManager.purchases holds one entry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, home.billingManager.purchases.size());
        home.findViewById(R.id.store).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("BillingClient", "buy intent for mod_support_sku (inapp)"));
        assertTrue(logged("BillingClient", "Unable to buy item, Error response code: 3"));
        // Drains every started activity intent; none may name the billing library's
        // ProxyBillingActivity, so no purchase screen was opened.
        for (Intent started; (started = shadowOf(home).getNextStartedActivity()) != null; ) {
            assertNotEquals(ProxyBillingActivity.class.getName(), started.getComponent() == null ? null : started.getComponent().getClassName());
        }
        assertNull(savedToken(home));
        assertFalse(logged("APP Purchase", "Purchase acknowledged!"));
        // The model key keeps the value it had at launch.
        assertEquals("4", ConfigStore.get("4D6F64656C"));
    }

    @Test
    public void aPurchaseUpdateIsAcknowledgedAndItsTokenSaved() {
        HomeScreen home = Launch.home();
        Purchase bought = new Purchase("token-1", Purchase.PURCHASED, false);
        BillingClientImpl.setOwnedPurchases(Arrays.asList(bought));
        // The listener is called directly with an OK result, which is how the billing client
        // reports a finished purchase.
        home.billingManager.billingClient.getPurchasesUpdatedListener().onPurchasesUpdated(BillingResults.OK, Arrays.asList(bought));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Purchase acknowledged!", ShadowToast.getTextOfLatestToast());
        assertEquals("token-1", savedToken(home));
    }

    @Test
    public void aFailedOrPendingPurchaseIsNeitherAcknowledgedNorSaved() {
        HomeScreen home = Launch.home();
        List<Purchase> pending = Arrays.asList(new Purchase("token-2", Purchase.PENDING, false));
        BillingClientImpl.setOwnedPurchases(pending);
        // Two updates that must both be ignored: an OK result that carries only a PENDING
        // purchase, and a PURCHASED one reported with ITEM_NOT_OWNED.
        home.billingManager.billingClient.getPurchasesUpdatedListener().onPurchasesUpdated(BillingResults.OK, pending);
        List<Purchase> bought = Arrays.asList(new Purchase("token-3", Purchase.PURCHASED, false));
        home.billingManager.billingClient.getPurchasesUpdatedListener().onPurchasesUpdated(BillingResults.ITEM_NOT_OWNED, bought);
        shadowOf(Looper.getMainLooper()).idle();
        // No toast at all means neither update reached acknowledgement.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(savedToken(home));
    }
}
