/*
 * Stand-in for Play Billing's ProductDetails: what the stand-in store reports for a queried product
 * (billingcore.BillingClientImpl.detailsOf). It knows the product's id and type, as the query named
 * them, and the app's package; the store has no catalogue, so the name is the id and the one-time
 * offer carries no price. Besides the public getters it has the obfuscated members the purchase flow
 * inlined in billing2.BillingManager reads: b the details as JSON (i looks a field up), c the id,
 * d the type, g the details token and h the serialized doc id (the store issues neither: empty),
 * a() the one-time offer, whose b is the offer's token.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProductDetails {
    public final Json b;
    public final String c;
    public final String d;
    public final String g;
    public final String h;
    private final OneTimePurchaseOfferDetails offer;

    public ProductDetails(String productId, String productType, String packageName) {
        this.b = new Json();
        try {
            b.put("productId", productId).put("type", productType).put("packageName", packageName);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        this.c = productId;
        this.d = productType;
        this.g = "";
        this.h = "";
        // The offer's price is empty here, where Play Billing gives a formatted price.
        this.offer = "inapp".equals(productType) ? new OneTimePurchaseOfferDetails("", productType + ":" + productId) : null;
    }

    public String getProductId() {
        return c;
    }

    public String getProductType() {
        return d;
    }

    public String getName() {
        // Gives the id, where Play Billing gives the product's configured name.
        return c;
    }

    /** The offer of an "inapp" product; null for other types. */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return offer;
    }

    public OneTimePurchaseOfferDetails a() {
        return offer;
    }

    public static final class OneTimePurchaseOfferDetails {
        private final String formattedPrice;
        public final String b;

        OneTimePurchaseOfferDetails(String formattedPrice, String offerToken) {
            this.formattedPrice = formattedPrice;
            this.b = offerToken;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }
    }

    /** The details as the store sends them; i(name, fallback) reads one field. */
    public static final class Json extends JSONObject {
        public String i(String name, String fallback) {
            return optString(name, fallback);
        }
    }
}
