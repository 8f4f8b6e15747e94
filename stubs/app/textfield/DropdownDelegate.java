/*
 * Stand-in for Material's dropdown-menu end-icon delegate (not public there): the text view whose
 * dropdown it watches, whether that dropdown is showing, and its end icon's state; showHideDropdown()
 * toggles the dropdown.
 */
package app.textfield;

import android.widget.AutoCompleteTextView;

public class DropdownDelegate extends TextIconDelegate {
    public AutoCompleteTextView autoCompleteView;
    public boolean popupShowing;

    /** Shows the dropdown if it is hidden, hides it if it is showing. */
    public void showHideDropdown() {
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
