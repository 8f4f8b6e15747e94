/*
 * Stand-in for Play Billing's internal helper (obfuscated p_2): BillingResult's toString reads its
 * static field a, which only makes the class load first; b reads the billing result that an
 * activity-result intent carries (its "RESPONSE_CODE" and "DEBUG_MESSAGE" extras; no intent or no
 * extras is an error, 6); e writes a warning line, f one with its exception. a and c read the
 * response code (missing: 0; no bundle: an error, 6) and the debug message of a service answer.
 */
package com.google.android.gms.internal.play_billing;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import app.audio.BillingResult;

public final class p_2 {
    public static int a;

    public static BillingResult b(Intent intent, String tag) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null) {
            e(tag, "Got null intent or no extras!");
            return new BillingResult("An internal error occurred.", 6);
        }
        return new BillingResult(extras.getString("DEBUG_MESSAGE", ""), extras.getInt("RESPONSE_CODE", 0));
    }

    public static void e(String tag, String message) {
        Log.w(tag, message);
    }

    public static void f(String tag, String message, Throwable error) {
        Log.w(tag, message, error);
    }

    public static int a(String tag, Bundle answer) {
        if (answer == null) {
            e(tag, "Got null bundle!");
            return 6;
        }
        return answer.getInt("RESPONSE_CODE", 0);
    }

    public static String c(String tag, Bundle answer) {
        return answer == null ? "" : answer.getString("DEBUG_MESSAGE", "");
    }
}
