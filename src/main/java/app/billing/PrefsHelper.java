package app.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's shared preferences, where the billing code keeps the purchase token ("purchaseToken").
 */
public final class PrefsHelper {
    public final SharedPreferences preferences;

    private PrefsHelper(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static PrefsHelper get(Context context) {
        return new PrefsHelper(PreferenceManager.getDefaultSharedPreferences(context));
    }
}
