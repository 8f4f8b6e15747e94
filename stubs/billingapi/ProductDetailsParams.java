/*
 * Stand-in for Play Billing's BillingFlowParams.ProductDetailsParams: a is the product, b the token of
 * the offer to buy, both taken from its builder (whose role servicestats.ServiceStats plays).
 */
package billingapi;

import com.android.billingclient.api.ProductDetails;

import servicestats.ServiceStats;

public final class ProductDetailsParams {
    public final ProductDetails a;
    public final String b;

    public ProductDetailsParams(ServiceStats builder) {
        this.a = (ProductDetails) builder.productDetails;
        this.b = (String) builder.offerToken;
    }
}
