/*
 * Stand-in for Play Billing's QueryProductDetailsParams.Product: one product to query, built from
 * its builder (products.ModFileInfo).
 */
package billingcore;

import products.ModFileInfo;

public final class ProductEntry {
    public final String productId;
    public final String productType;

    public ProductEntry(ModFileInfo builder) {
        this.productId = builder.productId;
        this.productType = builder.productType;
    }
}
