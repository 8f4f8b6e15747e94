/*
 * Stand-in for Play Billing's ProxyBillingActivity, the activity that hosts the Play purchase sheet.
 * Play Billing is not served here and the stand-in client never opens a purchase sheet; only the
 * member that the merged SetupListener's result callback uses is kept: the receiver that hears the
 * sheet's result (obfuscated B).
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.os.ResultReceiver;

public class ProxyBillingActivity extends Activity {
    public ResultReceiver B;
}
