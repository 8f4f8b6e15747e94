/*
 * Stand-in for Play Billing's internal immutable map (obfuscated n_2), here the map from a response
 * code to its name in a.
 */
package com.google.android.gms.internal.play_billing;

import java.util.HashMap;

public final class n_2 extends HashMap<Integer, a> {
}
