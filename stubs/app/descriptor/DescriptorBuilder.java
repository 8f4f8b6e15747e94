/*
 * Stand-in for Firebase encoders' FieldDescriptor.Builder, as app.serial.FieldDescriptor fills it:
 * the field's name and its properties map.
 */
package app.descriptor;

import java.util.Map;

public final class DescriptorBuilder {
    public String name;
    public Map properties;

    public DescriptorBuilder() {
    }
}
