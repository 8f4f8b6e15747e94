/*
 * Implements many unrelated callback interfaces in one class: billing, audio, JSON model settings,
 * menus, pagers, the splash screen, window insets and dependency wiring. All state lives in host,
 * which is set by whichever constructor is used. Each method casts host to the one type it
 * expects, so an instance only serves the callbacks that match what it was built with. On the
 * billing path, queryProductDetails sends a one-product query whose answer or failure reaches
 * PurchaseListener, while onQueryPurchasesResponse and onServiceDisconnected act on an
 * AcknowledgeHandler or BillingManager host.
 */
package app.billing2;

import accessibility.ProviderBridge;
import accessibility.ProviderBridgeApi26;

import ame.project.claudiame.Activity.HomeScreen;
import ame.project.claudiame.SplashScreen;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.FontResourcesParserCompat.FontFileResourceEntry;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.viewpager2.widget.ViewPager2;

import appcontext.AppContextModule;

import appmodule.AppModule;
import appmodule.ModuleProvider;

import attrs.ItemAttributes;

import billingcore.BillingClientImpl;
import billingcore.BillingResults;
import billingcore.BillingStateListener;
import billingcore.ProductEntry;
import billingcore.ProductQuery;
import billingcore.ProductQueryTask;
import billingcore.PurchaseQueryListener;

import collect.ItemIterator;
import collect.ProductDetailsList;
import collect.Tasks;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;
import com.google.android.play.core.appupdate.AppUpdateManager;

import app.compat.CompatHelper;

import components.AppComponent;
import components.ExpressionPanel;
import components.HoverListener;
import components.PageListener;

import app.json.Json;
import app.json.JsonValue;

import di.Cached;
import di.ValueSource;

import diagnostics.ErrorFactory;

import docs.Document;

import inject.ContextProvider;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import menu.DelayedMenuOpener;
import menu.ExpressionAdapter;
import menu.MenuCallback;
import menu.MenuEntry;
import menu.MenuItemData;
import menu.MenuPopup;
import menu.PresenterCallback;
import menu.SubMenuAdapter;

import observers.ChangeObserver;

import output.DocumentWriter;
import output.WriterConfig;

import pager.PagerAccessibility;

import params.AcknowledgeParams;

import app.billing.PrefsHelper;

import products.ModFileInfo;

import scrolling.ScrollCallback;

import app.audio.AudioCallback;
import app.audio.SoundPlayer;
import app.audio.BillingResult;

import splash.KeepOnScreenCondition;

import config.ConfigStore;

import supply.ValueSupplier;

import app.timer.ActionRunnable;

import util.HexFormatter;

import views.InsetsView;

public class SetupListener implements BillingStateListener, PurchaseQueryListener,
        AudioCallback, ItemAttributes, KeepOnScreenCondition, HoverListener,
        PresenterCallback, PageListener, MenuCallback, ChangeObserver, AccessibilityViewCommand,
        ActivityResultCallback, ScrollCallback, ValueSupplier, OnApplyWindowInsetsListener, ValueSource {
    /**
     * The one field every method works on. Its runtime type is fixed by the constructor call: a
     * provider bridge, a caller-supplied object, or parsed JSON. No method here reassigns it.
     */
    public Object host;

    /**
     * For any mode other than 20, host becomes a provider bridge wrapping this instance. The API
     * 26 class is used on SDK 26 and later, the older one below that. The early return skips the
     * null assignment.
     */
    public SetupListener(int mode) {
        // mode 20 leaves the host unset
        if (mode != 20) {
            if (Build.VERSION.SDK_INT >= 26) {
                this.host = new ProviderBridgeApi26(this);
            } else {
                this.host = new ProviderBridge(this);
            }
            return;
        }
        this.host = null;
    }

    public SetupListener(Object host) {
        this.host = host;
    }

    /**
     * Reads the whole stream into memory and parses it as JSON into host; the layout, motion-sound
     * and texture lookups read that JSON. The input is closed on both success and failure. Checked
     * exceptions from reading, closing or parsing escape unchecked through rethrow$.
     */
    public SetupListener(InputStream input) {
        try {
            InputStream inputStream;
            byte[] byteArray;
            ByteArrayOutputStream byteArrayOutputStream = null;
            try {
                // An already buffered stream is reused rather than wrapped in a second 8192-byte
                // buffer.
                if (input instanceof BufferedInputStream) {
                    inputStream = (BufferedInputStream) input;
                } else {
                    inputStream = new BufferedInputStream(input, 8192);
                }
                byteArrayOutputStream = new ByteArrayOutputStream();
                byte[] bArr = new byte[1000];
                while (true) {
                    int read = inputStream.read(bArr);
                    // With a non-empty buffer, read blocks until it has at least one byte, so the
                    // loop ends only at end of stream, when read returns -1.
                    if (read <= 0) {
                        break;
                    }
                    byteArrayOutputStream.write(bArr, 0, read);
                }
                byteArray = byteArrayOutputStream.toByteArray();
            } catch (Throwable th) {
                if (input != null) {
                    input.close();
                }
                if (byteArrayOutputStream != null) {
                    byteArrayOutputStream.flush();
                    byteArrayOutputStream.close();
                }
                throw th;
            }
            if (input != null) {
                input.close();
            }
            byteArrayOutputStream.flush();
            byteArrayOutputStream.close();
            this.host = Json.parseFromBytes(byteArray);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Needs an AcknowledgeHandler host and a success code. For each purchase in state 1 whose
     * acknowledged flag is set, it sends an acknowledge request carrying the purchase token, with
     * a kind-0 CallbackTask receiving the answer. An empty list instead stores "4" in ConfigStore
     * under a hex-encoded key and resets the Live2D model matrix. Any other response code is only
     * logged.
     */
    @Override
    public final void onQueryPurchasesResponse(BillingResult result, List purchases) {
        if (result.responseCode == 0) {
            if (!purchases.isEmpty()) {
                ((AcknowledgeHandler) this.host).getClass();
                Log.d("TAG", "handleExistingPurchases: ");
                for (Purchase purchase : (List<Purchase>) purchases) {
                    if (purchase.getPurchaseState() == 1 && purchase.isAcknowledged() == true) {
                        Log.d("TAG", "acknowledgePurchase: ");
                        String b = purchase.getPurchaseToken();
                        // A purchase without a token throws here, which also abandons every later
                        // purchase in the list.
                        if (b == null) {
                            throw new IllegalArgumentException("Purchase token must be set");
                        }
                        AcknowledgeParams params = new AcknowledgeParams(0);
                        params.purchaseToken = b;
                        AcknowledgeHandler acknowledgeHandler = (AcknowledgeHandler) this.host;
                        ((BillingClientImpl) acknowledgeHandler.billingClient).acknowledgePurchase(params, new CallbackTask(0, acknowledgeHandler, purchase));
                        Log.d("TAG", "handleExistingPurchase: ");
                    }
                }
                return;
            }
            ((AcknowledgeHandler) this.host).getClass();
            Log.d("NoExistingPurchase", "User has not made any purchases");
            // Each byte becomes two uppercase hex digits, so the five bytes here give a
            // ten-character key.
            byte[] bytes = "Model".getBytes();
            StringBuilder sb = new StringBuilder();
            // hex-encode the key; the formatter returns the next index
            for (int i = 0; i < bytes.length; i = HexFormatter.appendFormatted("%02X", new Object[]{bytes[i]}, sb, i, 1)) {
            }
            ConfigStore.put(sb.toString(), "4");
            HomeScreen.live2DManager().resetModelMatrix();
            return;
        }
        Log.e("QueryPurchases", "Error code: " + result.responseCode);
    }

    /**
     * Runs when billing setup reports a result. On success it queries details for the single
     * in-app product "mod_support_sku"; a non-success code does nothing. The answer, or a timeout
     * after 30000 ms through ActionRunnable kind 13, goes to a new PurchaseListener on the manager
     * host.
     */
    @Override
    public final void queryProductDetails(BillingResult result) {
        if (result.responseCode == 0) {
            BillingManager manager = (BillingManager) this.host;
            ModFileInfo modFileInfo = new ModFileInfo();
            modFileInfo.productId = "mod_support_sku";
            modFileInfo.productType = "inapp";
            ProductDetailsList products = Tasks.listOf(new ProductEntry(modFileInfo));
            PrefsHelper prefsHelper = new PrefsHelper();
            // These checks apply the product-list rules before any call is made. The list must not
            // be empty, and at most one product type may appear once play_pass_subs entries are
            // set aside. For example, mixing "inapp" with "subs" gives a set size of 2 and throws.
            if (!products.isEmpty()) {
                HashSet productIdSet = new HashSet();
                ItemIterator listIterator = products.listIterator(0);
                while (listIterator.hasNext()) {
                    ProductEntry productInfo = (ProductEntry) listIterator.next();
                    String str = productInfo.productType;
                    if (!"play_pass_subs".equals(str)) {
                        productIdSet.add(productInfo.productType);
                    }
                }
                if (productIdSet.size() <= 1) {
                    prefsHelper.productList = com.google.android.gms.internal.play_billing.e_2.l(products);
                    ProductQuery queryProductDetailsParams = new ProductQuery(prefsHelper);
                    BillingManager manager2 = (BillingManager) this.host;
                    PurchaseListener queryProductDetailsCallback = new PurchaseListener(manager2);
                    BillingClientImpl client = (BillingClientImpl) manager2.billingClient;
                    // Each of the three failure branches logs its own error code and still calls
                    // scheduleRetry with an empty list. The listener therefore runs its delayed
                    // step even when no query was sent.
                    if (!client.isReady()) {
                        client.logger.log(ErrorFactory.buildError(2, 7, BillingResults.SERVICE_DISCONNECTED));
                        queryProductDetailsCallback.scheduleRetry(new ArrayList());
                    } else if (!client.productDetailsSupported) {
                        com.google.android.gms.internal.play_billing.p_2.e("BillingClient", "Querying product details is not supported.");
                        client.logger.log(ErrorFactory.buildError(20, 7, BillingResults.FEATURE_NOT_SUPPORTED));
                        queryProductDetailsCallback.scheduleRetry(new ArrayList());
                    } else if (client.executeAsync(new ProductQueryTask(client, queryProductDetailsParams, queryProductDetailsCallback, 3), 30000L, new ActionRunnable(client, queryProductDetailsCallback, 13), client.mainHandler()) == null) {
                        BillingResult billingResultF = client.getConnectionResult();
                        client.logger.log(ErrorFactory.buildError(25, 7, billingResultF));
                        queryProductDetailsCallback.scheduleRetry(new ArrayList());
                    }
                } else {
                    throw new IllegalArgumentException("All products should be of the same product type.");
                }
            } else {
                throw new IllegalArgumentException("Product list cannot be empty.");
            }
        }
    }

    /**
     * Moves the pager host's ViewPager2 one page past the given view's current item with smooth
     * scrolling, but only when user input is enabled. It reports the command as handled even when
     * the page did not change.
     */
    @Override
    public final boolean perform(View view, AccessibilityViewCommand.CommandArguments arguments) {
        ViewPager2 pager = (ViewPager2) view;
        PagerAccessibility pagerAccessibility = (PagerAccessibility) this.host;
        int next = pager.getCurrentItem() + 1;
        ViewPager2 target = pagerAccessibility.viewPager;
        if (target.isUserInputEnabled()) {
            target.setCurrentItem(next, true);
        }
        return true;
    }

    /**
     * Forwards the completion event to the SoundPlayer host's listener, skipping it when no
     * listener is set; onAudioStarted below does the same for the start event.
     */
    @Override
    public final void onAudioCompleted() {
        if (((SoundPlayer) this.host).listener != null) {
            ((SoundPlayer) this.host).listener.onAudioCompleted();
        }
    }

    @Override
    public final void onAudioStarted() {
        if (((SoundPlayer) this.host).listener != null) {
            ((SoundPlayer) this.host).listener.onAudioStarted();
        }
    }

    /**
     * Returns the font entry's weight as its position value; isItemEnabled below returns its
     * italic flag.
     */
    @Override
    public final int getItemPosition(Object obj) {
        return ((FontFileResourceEntry) obj).getWeight();
    }

    @Override
    public final boolean isItemEnabled(Object obj) {
        return ((FontFileResourceEntry) obj).isItalic();
    }

    public AccessibilityNodeInfoCompat getViewAt(int position) {
        return null;
    }

    /**
     * Serializes the document using the WriterConfig host's indent, width, line break and style,
     * then finishes and flushes the output. The given writer is never closed here, so the caller
     * still owns it.
     */
    public final void writeDocument(Document document, BufferedWriter writer) throws IOException {
        WriterConfig config = (WriterConfig) this.host;
        DocumentWriter yamlWriter = new DocumentWriter(writer, config.indent, config.width, config.lineBreak, config.style);
        yamlWriter.write(document);
        yamlWriter.finish();
        yamlWriter.out.flush();
    }

    public AccessibilityNodeInfoCompat getFragmentAt(int position) {
        return null;
    }

    @Override
    public void onPageScrollState(int i) {

    }

    /**
     * Copies every entry of the JSON host's "layout" object into the map as a float, overwriting
     * keys already present, and returns true. For example, {"layout":{"width":2.0}} puts width
     * mapped to 2.0. Without a "layout" field it returns false and leaves the map untouched.
     */
    public final boolean readLayoutInto(HashMap layout) {
        JsonValue layoutNode = ((JsonValue) host).getField("layout");
        if (layoutNode == null) {
            return false;
        }
        Object value = ((JsonValue) host).getField("layout").value;
        Map entries;
        if (value instanceof Map) {
            entries = (Map) value;
        } else {
            entries = null;
        }
        String[] keys = (String[]) entries.keySet().toArray(new String[entries.size()]);
        for (int i = 0; i < keys.length; i++) {
            layout.put(keys[i], ((JsonValue) host).getField("layout").getField(keys[i]).asFloat());
        }
        return true;
    }

    /**
     * Looks up "motions", then the named group, then entry i. It returns that entry's "sound"
     * field formatted as a string, or null when the entry has no "sound".
     */
    public final String getMotionSound(int i, String group) {
        if (((JsonValue) host).getField("motions").getField(group).getItem(i).getField("sound") != null) {
            return ((JsonValue) host).getField("motions").getField(group).getItem(i).getField("sound").format("");
        }
        return null;
    }

    @Override
    public void onPageSelected(int i) {

    }

    /**
     * Returns one formatted string per item of the host's "textures" array, in order, so two
     * entries give a two-element array. A missing field yields an empty array, not null.
     */
    public final String[] getTextureNames() {
        JsonValue texturesNode = ((JsonValue) host).getField("textures");
        int count = texturesNode == null ? 0 : ((JsonValue) host).getField("textures").asList().size();
        String[] strArr = new String[count];
        for (int i = 0; i < count; i++) {
            strArr[i] = ((JsonValue) host).getField("textures").getItem(i).format("");
        }
        return strArr;
    }

    /**
     * The response code parsed from the result intent is sent, with the intent's extras or null,
     * to the proxy activity's result receiver when one is set. A result code other than -1
     * (Activity.RESULT_OK) or a non-zero response code is logged. The activity finishes on every
     * path.
     */
    @Override
    public final void onActivityResult(Object activityResult) {
        ProxyBillingActivity proxyActivity = ((ProxyBillingActivity) host);
        ActivityResult result = (ActivityResult) activityResult;
        Intent intent = result.getData();
        int responseCode = com.google.android.gms.internal.play_billing.p_2.b(intent, "ProxyBillingActivity").responseCode;
        ResultReceiver resultReceiver = proxyActivity.B;
        if (resultReceiver != null) {
            resultReceiver.send(responseCode, intent == null ? null : intent.getExtras());
        }
        int resultCode = result.getResultCode();
        if (resultCode != -1 || responseCode != 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("Alternative billing only dialog finished with resultCode ");
            sb.append(resultCode);
            sb.append(" and billing's responseCode: ");
            sb.append(responseCode);
            com.google.android.gms.internal.play_billing.p_2.e("ProxyBillingActivity", sb.toString());
        }
        proxyActivity.finish();
    }

    @Override
    public final void onLayoutCompleted(ExpressionAdapter expressionAdapter) {
        // The toolbar's menu-mode callback: while the overflow menu is closed it prepares its menu
        // providers, a list appcompat 1.2.0's Toolbar does not keep (and the app registers none).
        ((Toolbar) this.host).getClass();
    }

    public boolean onTransact(int i, int i3, Bundle bundle) {
        return false;
    }

    /**
     * Reconnects the BillingManager host as soon as the billing service drops.
     */
    @Override
    public final void onServiceDisconnected() {
        ((BillingManager) this.host).startConnection();
    }

    /**
     * Drops every pending callback on the popup handler, then finds the entry whose menu is this
     * adapter; if none matches, it returns without posting. With three entries and a match at
     * index 2, no entry follows, so the opener gets null. The opener runs 200 ms later and is
     * posted with the adapter as its token, which lets cancelPendingActions remove it.
     */
    @Override
    public final void openMenuItem(ExpressionAdapter expressionAdapter, MenuItemData menuItemState) {
        ((MenuPopup) this.host).handler.removeCallbacksAndMessages(null);
        int size = ((MenuPopup) this.host).entries.size();
        int i = -1;
        int i2 = 0;
        while (true) {
            if (i2 >= size) {
                break;
            }
            if (expressionAdapter == ((MenuEntry) ((MenuPopup) this.host).entries.get(i2)).menu) {
                i = i2;
                break;
            }
            i2++;
        }
        if (i == -1) {
            return;
        }
        int i4 = i + 1;
        MenuEntry nextEntry = i4 < ((MenuPopup) this.host).entries.size() ? ((MenuEntry) ((MenuPopup) this.host).entries.get(i4)) : null;
        DelayedMenuOpener delayedMenuOpener = new DelayedMenuOpener(this, nextEntry, menuItemState, expressionAdapter, 0);
        long jUptimeMillis = SystemClock.uptimeMillis() + 200;
        Handler handler = ((MenuPopup) this.host).handler;
        handler.postAtTime(delayedMenuOpener, expressionAdapter, jUptimeMillis);
    }

    /**
     * Throws any Throwable as unchecked, because the cast to the type variable is erased. It never
     * returns; the return type only lets callers write throw rethrow$(...).
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable th) throws T {
        throw (T) th;
    }

    /**
     * Removes only callbacks posted with this adapter as token, such as the delayed opener from
     * openMenuItem.
     */
    @Override
    public final void cancelPendingActions(ExpressionAdapter what, MenuItem item) {
        ((MenuPopup) this.host).handler.removeCallbacksAndMessages(what);
    }

    /**
     * Keeps the splash on screen only while the view model's state holds Boolean.TRUE; a null or
     * false state lets it dismiss.
     */
    @Override
    public final boolean shouldKeepOnScreen() {
        Object value = ((SplashScreen) this.host).viewModel.state.getValue();
        return Boolean.TRUE.equals(value);
    }

    @Override
    public final boolean onMenuItemOpening(ExpressionAdapter expressionMenu, MenuItem item) {
        return false;
    }

    /**
     * Never closes the panel's own menu. For a submenu, the decision goes to the panel's callback
     * and defaults to false when no callback is set. The getClass calls only force a
     * NullPointerException when the parent or the panel is null.
     */
    @Override
    public final boolean shouldCloseMenu(ExpressionAdapter expressionMenu) {
        if (expressionMenu == ((ExpressionPanel) this.host).menu) {
            return false;
        }
        ((SubMenuAdapter) expressionMenu).parent.getClass();
        ExpressionPanel expressionPanel = (ExpressionPanel) this.host;
        expressionPanel.getClass();
        PresenterCallback listener = ((ExpressionPanel) this.host).callback;
        if (listener != null) {
            return listener.shouldCloseMenu(expressionMenu);
        }
        return false;
    }

    /**
     * A submenu change first closes its whole root menu, passing false, and the change is then
     * forwarded to the panel's callback if one is set.
     */
    @Override
    public final void onMenuPanelChanged(ExpressionAdapter menu, boolean isOpening) {
        if (menu instanceof SubMenuAdapter) {
            menu.getRootMenu().close(false);
        }
        PresenterCallback listener = ((ExpressionPanel) this.host).callback;
        if (listener != null) {
            listener.onMenuPanelChanged(menu, isOpening);
        }
    }

    /**
     * Copies the left, top and right system window insets into the InsetsView host and refreshes
     * its padding. The bottom inset is not copied, and the insets are returned unchanged.
     */
    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        ((InsetsView) this.host).insetLeft = insets.getSystemWindowInsetLeft();
        ((InsetsView) this.host).insetTop = insets.getSystemWindowInsetTop();
        ((InsetsView) this.host).insetRight = insets.getSystemWindowInsetRight();
        ((InsetsView) this.host).updatePadding();
        return insets;
    }

    /**
     * Returns the nested source's value cast to AppUpdateManager, and rejects null with the
     * standard provider-method message.
     */
    @Override
    public final Object provide() {
        AppUpdateManager service = (AppUpdateManager) ((ValueSource) this.host).provide();
        if (service == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return service;
    }

    /**
     * Wires an AppComponent from the AppContextModule host, which must be set. Each provider is
     * wrapped by Cached.of and built in dependency order: the API factory from the module, then
     * the repository from the module and that factory, then the service from the module. The
     * helper is built from the repository, service and module, and setupProvider wraps the helper.
     * Reordering the assignments would hand later providers unset fields.
     */
    public final AppComponent buildComponent() {
        AppContextModule applicationModule = (AppContextModule) this.host;
        if (applicationModule == null) {
            throw new IllegalStateException(String.valueOf(AppContextModule.class.getCanonicalName()).concat(" must be set"));
        }
        AppComponent appComponent = new AppComponent();
        appComponent.self = appComponent;
        AppModule appModule = new AppModule(applicationModule);
        appComponent.module = appModule;
        ValueSource apiFactoryProvider = (ValueSource) (appComponent.apiFactoryProvider = Cached.of(new ModuleProvider(appModule, 1)));
        ValueSource moduleSource = (ValueSource) appComponent.module;
        appComponent.repositoryProvider = Cached.of(new repository.RepositoryProvider(moduleSource, apiFactoryProvider));
        ValueSource moduleSource2 = (ValueSource) appComponent.module;
        ValueSource serviceProvider = (ValueSource) (appComponent.serviceProvider = Cached.of(new ModuleProvider(moduleSource2, 0)));
        ValueSource repositoryProvider = (ValueSource) appComponent.repositoryProvider;
        ValueSource moduleSource3 = (ValueSource) appComponent.module;
        ValueSource helperProvider = (ValueSource) (appComponent.helperProvider = Cached.of(new CompatHelper(repositoryProvider, serviceProvider, moduleSource3, 22)));
        appComponent.setupProvider = Cached.of(new SetupListener(helperProvider));
        return appComponent;
    }

    /**
     * Returns the package name of the context given by the ContextProvider host, throwing
     * NullPointerException when it is null.
     */
    @Override
    public final Object get() {
        String packageName = ((Context) ((ContextProvider) this.host).get()).getPackageName();
        if (packageName == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return packageName;
    }

    /**
     * Leaves host null, so only methods that never read host can be used.
     */
    public SetupListener() {
    }
}
