/*
 * Stand-in for Material's dropdown-menu end-icon delegate (R8 name U1.k_2; the real class is not
 * public): u() toggles its dropdown.
 */
package U1;

import android.widget.AutoCompleteTextView;

public class k_2 {
    public AutoCompleteTextView autoCompleteView;

    /** Shows the dropdown if it is hidden, hides it if it is showing. */
    public void u() {
        if (autoCompleteView == null) {
            return;
        }
        if (autoCompleteView.isPopupShowing()) {
            autoCompleteView.dismissDropDown();
        } else {
            autoCompleteView.showDropDown();
        }
    }
}
