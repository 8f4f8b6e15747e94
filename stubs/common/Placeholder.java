// Stand-in for an unidentified library value holder made by UiUtils.emptyState(): it keeps the int it is made with.
package common;

public final class Placeholder {
    public final int value;

    public Placeholder(int value) {
        this.value = value;
    }
}
