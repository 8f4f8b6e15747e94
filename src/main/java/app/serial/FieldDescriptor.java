/*
 * Pairs a field name with a property map; descriptors are compared and hashed by both parts.
 */
package app.serial;

import app.descriptor.DescriptorBuilder;

import java.util.Collections;
import java.util.Map;

public final class FieldDescriptor {
    public final String name;
    public final Map properties;

    public FieldDescriptor(String name, Map properties) {
        this.name = name;
        this.properties = properties;
    }

    public static DescriptorBuilder newBuilder(String name) {
        DescriptorBuilder builder = new DescriptorBuilder();
        builder.properties = null;
        builder.name = name;
        return builder;
    }

    public static FieldDescriptor of(String name) {
        // Gives a descriptor with an empty map, which is equal to any other descriptor of the same
        // name with no properties.
        return new FieldDescriptor(name, Collections.emptyMap());
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FieldDescriptor)) return false;
        FieldDescriptor that = (FieldDescriptor) o;
        return (this.name.equals(that.name) && this.properties.equals(that.properties));
    }

    @Override
    public final int hashCode() {
        // Computes name.hashCode() * 31 plus the map's hash, so descriptors that are equal under
        // equals always share a hash.
        return this.properties.hashCode() + (this.name.hashCode() * 31);
    }

    @Override
    public final String toString() {
        // Only the property values are printed, not their keys.
        return "FieldDescriptor{name=" + this.name + ", properties=" + this.properties.values() + "}";
    }
}
