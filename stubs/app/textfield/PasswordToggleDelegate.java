/*
 * Stand-in for Material's password-toggle end-icon delegate (the real class is not public): f is the text field whose password masking it toggles, q() refreshes the end icon.
 */
package app.textfield;

import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

public class PasswordToggleDelegate {
    public EditText f;
    public boolean passwordShown;

    /** The toggle shows "checked" while the password is visible (not masked). */
    public void q() {
        passwordShown = f != null && !(f.getTransformationMethod() instanceof PasswordTransformationMethod);
    }
}
