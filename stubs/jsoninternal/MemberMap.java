/*
 * Stand-in for Gson's internal member map (LinkedTreeMap) that the json/ copy of JsonObject keeps
 * its members in: names to elements, in insertion order.
 */
package jsoninternal;

import java.util.LinkedHashMap;

import json.JsonElement;

public final class MemberMap extends LinkedHashMap<String, JsonElement> {
    public MemberMap() {
    }
}
