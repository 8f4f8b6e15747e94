// Stand-in for an obfuscated library result box (a channel result) that UiUtils.awaitValue unboxes; no
// served jar has it under this name.
package result;

public final class ResultHolder {
    /** The value received; null for a failed or closed channel. */
    public final Object value;

    public ResultHolder(Object value) {
        this.value = value;
    }
}
