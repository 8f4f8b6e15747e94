/*
 * Stand-in for Play Billing's ProductDetails: what the stand-in store reports for a queried product
 * (billingcore.BillingClientImpl.queryProductDetailsAsync). It knows the product's id and type, as
 * the query named them; the store has no catalogue, so the name is the id and the one-time offer
 * carries no price.
 */
package com.android.billingclient.api;

public final class ProductDetails {
    private final String productId;
    private final String productType;
    private final OneTimePurchaseOfferDetails offer;

    public ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
        this.offer = "inapp".equals(productType) ? new OneTimePurchaseOfferDetails("") : null;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public String getName() {
        return productId;
    }

    /** The offer of an "inapp" product; null for other types. */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return offer;
    }

    public static final class OneTimePurchaseOfferDetails {
        private final String formattedPrice;

        OneTimePurchaseOfferDetails(String formattedPrice) {
            this.formattedPrice = formattedPrice;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }
    }
}
