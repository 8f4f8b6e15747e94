/*
 * Routes clicks for several unrelated widgets through one View.OnClickListener. kind picks the
 * action, and target is cast to the type that action expects, so a mismatched pair fails with
 * ClassCastException on the click. Kinds 0 to 4 each have their own case, and any other value runs
 * the password visibility toggle. Each case reads the target's fields at click time, so changes
 * made after construction are seen.
 */
package ame.project.claudiame.Core.Ai;

import app.textfield.ClearTextDelegate;
import app.textfield.DropdownDelegate;
import app.textfield.PasswordToggleDelegate;

import com.google.android.play.core.appupdate.AppUpdateManager;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.datepicker.n_2;

import app.audio.AppUpdateChecker;

public final class ClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                AiSystem.onRestartClick((AiSystem) target, view);
                return;
            case 1:
                AppUpdateManager manager = ((AppUpdateChecker) target).manager;
                if (manager != null) {
                    // Installs the downloaded update and restarts the app; without the Play Store
                    // the returned task fails and nothing is installed.
                    manager.completeUpdate();
                    return;
                }
                return;
            case 2:
                n_2 picker = (n_2) target;
                picker.M();
                throw null;
            case 3:
                ClearTextDelegate textDelegate = (ClearTextDelegate) target;
                EditText editText = textDelegate.i;
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        // The text is cleared in place through the Editable. When getText returns
                        // null the clear is skipped but q still runs; a null field skips both.
                        text.clear();
                    }
                    textDelegate.q();
                    return;
                }
                return;
            case 4:
                ((DropdownDelegate) target).showHideDropdown();
                return;
            default:
                PasswordToggleDelegate toggleDelegate = (PasswordToggleDelegate) target;
                TextView textView = toggleDelegate.f;
                if (textView != null) {
                    // This is read before the transformation changes, because swapping the method
                    // resets the cursor. getSelectionEnd returns -1 when there is no selection,
                    // and the check below skips that case. For example, a cursor at 5 is put back
                    // at 5 after the toggle.
                    int selectionEnd = textView.getSelectionEnd();
                    TextView currentView = toggleDelegate.f;
                    // A password transformation means the text is hidden, so null reveals it. Any
                    // other method, including none, is replaced by the password one.
                    if (currentView != null && currentView.getTransformationMethod() instanceof PasswordTransformationMethod) {
                        toggleDelegate.f.setTransformationMethod(null);
                    } else {
                        toggleDelegate.f.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    if (selectionEnd >= 0) {
                        toggleDelegate.f.setSelection(selectionEnd);
                    }
                    toggleDelegate.q();
                    return;
                }
                return;
        }
    }
}
