/*
 * Stand-in for Material's clear-text end-icon delegate (the real class is not public): i is the text field it clears, q() refreshes the end icon.
 */
package app.textfield;

import android.widget.EditText;

public class ClearTextDelegate {
    public EditText i;
    public boolean iconVisible;

    /** Shows the clear icon only while the field has text. */
    public void q() {
        // Focus is ignored here; Material shows the clear icon only while the field also has
        // focus.
        iconVisible = i != null && i.getText() != null && i.getText().length() > 0;
    }
}
