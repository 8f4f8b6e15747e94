/*
 * Wraps one JSON scalar: a string, boolean or number, stored as given. Numbers from the number
 * constructor are LazilyParsedNumber, and strings can also be read as numbers. getAsNumber, equals
 * and hashCode convert between these forms: integral types compare by long value, other numbers by
 * double value.
 */
package json;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Objects;

import com.google.gson.internal.LazilyParsedNumber;

public final class JsonPrimitive extends JsonElement {
    public final Serializable value;

    public JsonPrimitive(String str) {
        Objects.requireNonNull(str);
        this.value = str;
    }

    public JsonPrimitive(Boolean bool) {
        this.value = bool;
    }

    public JsonPrimitive(LazilyParsedNumber number) {
        this.value = number;
    }

    /**
     * True only for BigInteger, Long, Integer, Short and Byte values. A LazilyParsedNumber is none
     * of these, so numbers from the number constructor take the double path in equals and
     * hashCode.
     */
    public static boolean isIntegral(JsonPrimitive jsonPrimitive) {
        Serializable serializable = jsonPrimitive.value;
        if (serializable instanceof Number) {
            Number number = (Number) serializable;
            if (number instanceof BigInteger) {
                return true;
            }
            if ((number instanceof Long) || (number instanceof Integer) || (number instanceof Short) || (number instanceof Byte)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Numbers are turned into text through getAsNumber, so a LazilyParsedNumber gives back its
     * stored text; booleans give "true" or "false".
     */
    public final String getAsString() {
        Serializable serializable = this.value;
        if (serializable instanceof String) {
            return (String) serializable;
        }
        if (serializable instanceof Number) {
            return getAsNumber().toString();
        }
        if (serializable instanceof Boolean) {
            return ((Boolean) serializable).toString();
        }
        throw new AssertionError("Unexpected value type: " + String.valueOf(serializable.getClass()));
    }

    /**
     * A string is wrapped in a LazilyParsedNumber without being checked, so a non-numeric string
     * fails only when a numeric value is read from it. A boolean throws at once.
     */
    public final Number getAsNumber() {
        String str;
        Serializable serializable = this.value;
        if (serializable instanceof Number) {
            return (Number) serializable;
        }
        if (!(serializable instanceof String)) {
            throw new UnsupportedOperationException("Primitive is neither a number nor a string");
        }
        str = (String) serializable;
        return new LazilyParsedNumber(str);
    }


    /**
     * Number primitives 1 and 1.0 are equal here because both become the double 1.0, and NaN
     * equals NaN. The string "1" differs from the number 1 because a String never equals a number
     * object.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || JsonPrimitive.class != obj.getClass()) {
            return false;
        }
        JsonPrimitive jsonPrimitive = (JsonPrimitive) obj;
        JsonPrimitive jsonPrimitive2 = this;
        Serializable serializable = jsonPrimitive2.value;
        Serializable serializable2 = jsonPrimitive.value;
        if (serializable == null) {
            return serializable2 == null;
        }
        if (isIntegral(jsonPrimitive2) && isIntegral(jsonPrimitive)) {
            return jsonPrimitive2.getAsNumber().longValue() == jsonPrimitive.getAsNumber().longValue();
        }
        if (!(serializable instanceof Number) || !(serializable2 instanceof Number)) {
            return serializable.equals(serializable2);
        }
        double doubleValue = jsonPrimitive2.getAsNumber().doubleValue();
        double doubleValue2 = jsonPrimitive.getAsNumber().doubleValue();
        if (doubleValue != doubleValue2) {
            return Double.isNaN(doubleValue) && Double.isNaN(doubleValue2);
        }
        return true;
    }


    /**
     * Null hashes to 31, and non-numeric values use their own hash. Numbers fold a long value or a
     * double's bit pattern into an int by XOR of the high and low 32-bit halves.
     */
    public int hashCode() {
        long doubleToLongBits;
        Serializable serializable = this.value;
        if (serializable == null) {
            return 31;
        }
        if (isIntegral(this)) {
            doubleToLongBits = getAsNumber().longValue();
        } else if (!(serializable instanceof Number)) {
            return serializable.hashCode();
        } else {
            doubleToLongBits = Double.doubleToLongBits(getAsNumber().doubleValue());
        }
        return (int) (doubleToLongBits ^ (doubleToLongBits >>> 32));
    }
}
