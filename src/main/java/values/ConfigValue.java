package values;

/**
 * One stored setting: a number or a text, written to the settings file as its text form.
 */
public final class ConfigValue {
    public final Object value;

    public ConfigValue(int value) {
        this.value = value;
    }

    public ConfigValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // A number prints as its decimal digits. A null text prints as "null".
        return String.valueOf(value);
    }
}
