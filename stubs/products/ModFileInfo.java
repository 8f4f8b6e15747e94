/*
 * Stand-in for Play Billing's QueryProductDetailsParams.Product.Builder, under the name
 * billing2.SetupListener gives it (not the mod's file info, model.ModFileInfo): the id and type of
 * a product to query.
 */
package products;

public final class ModFileInfo {
    public String productId;
    public String productType;
}
