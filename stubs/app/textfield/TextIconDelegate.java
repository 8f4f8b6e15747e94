/*
 * Stand-in for Material's text-field end-icon delegate (not public there): refreshIcon shows or
 * hides its end icon.
 */
package app.textfield;

public class TextIconDelegate {
    public boolean iconVisible;

    public void refreshIcon(boolean visible) {
        iconVisible = visible;
    }
}
