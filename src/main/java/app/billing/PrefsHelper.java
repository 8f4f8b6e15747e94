package app.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's shared preferences, where the billing code keeps the purchase token ("purchaseToken").
 * The same name also plays Play Billing's QueryProductDetailsParams.Builder in SetupListener's product
 * query (no-argument constructor; productList, the products to query).
 */
public final class PrefsHelper {
    public final SharedPreferences preferences;
    /**
     * Null until a caller sets it.
     */
    public Object productList;

    private PrefsHelper(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * This form leaves preferences null; only get(Context) gives an instance with the app's
     * preferences.
     */
    public PrefsHelper() {
        this.preferences = null;
    }

    public static PrefsHelper get(Context context) {
        return new PrefsHelper(PreferenceManager.getDefaultSharedPreferences(context));
    }
}
