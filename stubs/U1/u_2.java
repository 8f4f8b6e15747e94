/*
 * Stand-in for Material's password-toggle end-icon delegate (R8 name U1.u_2; the real class is not
 * public): f is the text field whose password masking it toggles, q() refreshes the end icon.
 */
package U1;

import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

public class u_2 {
    public EditText f;
    public boolean passwordShown;

    /** The toggle shows "checked" while the password is visible (not masked). */
    public void q() {
        passwordShown = f != null && !(f.getTransformationMethod() instanceof PasswordTransformationMethod);
    }
}
