/*
 * Stand-in for Play Billing's internal response-code enum (obfuscated a): the names BillingResult's
 * toString prints for a response code, with g mapping each known code to its name.
 */
package com.google.android.gms.internal.play_billing;

public enum a {
    RESPONSE_CODE_UNSPECIFIED(-999),
    SERVICE_TIMEOUT(-3),
    FEATURE_NOT_SUPPORTED(-2),
    SERVICE_DISCONNECTED(-1),
    OK(0),
    USER_CANCELED(1),
    SERVICE_UNAVAILABLE(2),
    BILLING_UNAVAILABLE(3),
    ITEM_UNAVAILABLE(4),
    DEVELOPER_ERROR(5),
    ERROR(6),
    ITEM_ALREADY_OWNED(7),
    ITEM_NOT_OWNED(8),
    NETWORK_ERROR(12);

    public static final n_2 g = new n_2();

    static {
        for (a code : values()) {
            g.put(code.code, code);
        }
    }

    private final int code;

    a(int code) {
        this.code = code;
    }
}
