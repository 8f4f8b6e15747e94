// Stand-in for an unidentified library value holder made by UiUtils.wrap(String): it keeps the string.
package common;

public final class StringWrapper {
    public final String value;

    public StringWrapper(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
