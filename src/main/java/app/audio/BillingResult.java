/*
 * Holds a billing response code and debug message. The constructor used fixes kind, and only kind
 * 2 prints the formatted code and message; the no-argument constructor and copy() both give kind
 * 2.
 */
package app.audio;

import com.google.android.gms.internal.play_billing.n_2;
import com.google.android.gms.internal.play_billing.p_2;

import text.Strings;

public final class BillingResult {
    public final int kind;
    public String debugMessage;
    public int responseCode;

    public BillingResult() {
        // responseCode stays 0 and debugMessage stays null until they are assigned.
        this.kind = 2;
    }

    @Override
    public final String toString() {
        switch (this.kind) {
            case 2: {
                int responseCode = this.responseCode;
                int i = p_2.a;
                // A code missing from this map prints as RESPONSE_CODE_UNSPECIFIED; a code found
                // in it prints the mapped entry.
                n_2 codes = com.google.android.gms.internal.play_billing.a.g;
                Integer code = responseCode;
                return Strings.concat("Response Code: ",
                        (!codes.containsKey(code)
                        ? com.google.android.gms.internal.play_billing.a.RESPONSE_CODE_UNSPECIFIED
                        : (com.google.android.gms.internal.play_billing.a) codes.get(code)).toString(),
                        ", Debug Message: ", this.debugMessage);
            }
            default:
                // Kinds 0 and 1 fall back to Object's default string.
                return super.toString();
        }
    }

    public final BillingResult copy() {
        // The copy is always kind 2, whatever this object's kind.
        BillingResult result = new BillingResult();
        result.responseCode = this.responseCode;
        result.debugMessage = this.debugMessage;
        return result;
    }

    public BillingResult(String str, int i) {
        this.kind = 0;
        this.debugMessage = str;
        this.responseCode = i;
    }

    public BillingResult(int i) {
        // The argument is ignored, so responseCode stays 0.
        this.kind = 1;
        this.debugMessage = "";
    }

    public static BillingResult createDefault() {
        return new BillingResult(0);
    }
}
