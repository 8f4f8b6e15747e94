/*
 * Hosts a dialog in a DialogFragment, with callers setting the public fields before showing it.
 * onCreateDialog returns the preset `dialog` if there is one. Otherwise it falls back to
 * `alertDialog`, building an empty one from the host activity when that is unset. Cancel events go
 * to `cancelListener` when one is set.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;

public final class AlertDialogFragment extends DialogFragment {
    public AlertDialog alertDialog;
    public Dialog dialog;
    public DialogInterface.OnCancelListener cancelListener;

    public AlertDialogFragment() {}

    @Override
    public final void onCancel(DialogInterface dialog) {
        // The listener is optional, so a cancel with no listener set does nothing.
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = dialog;
        if (d == null) {
            // This is reached only when no Dialog was preset.
            setShowsDialog(false);
            if (alertDialog == null) {
                Activity context = getActivity();
                // getActivity() is null while the fragment is detached, and this check throws in
                // that case rather than passing null to the builder.
                Preconditions.checkNotNull(context);
                alertDialog = new AlertDialog.Builder(context)
                        .create();
            }
            // The built dialog is kept in the field, so later calls reuse it instead of creating a
            // new one.
            d = alertDialog;
        }
        return d;
    }

    @Override
    public final void show(FragmentManager supportFragmentManager, String simpleName) {
        super.show(supportFragmentManager, simpleName);
    }

    public AlertDialogFragment(int ignored) {}
}
