/*
 * Stand-in for Play Billing's ProductDetailsResponseListener: hears the details of queried products. The app's
 * code receives only the list (an empty one when the query failed), so this is the form it is called in.
 */
package com.android.billingclient.api;

import java.util.ArrayList;

public interface ProductDetailsResponseListener {
    void onProductsLoaded(ArrayList productDetailsList);
}
