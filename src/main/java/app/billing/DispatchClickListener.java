package app.billing;

import ame.project.claudiame.Activity.ActionViewHolder;
import ame.project.claudiame.Activity.ActionView;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * One click class for two uses: kind 0 passes an item click to an ActionView, any other kind runs
 * a wrapped listener and then dismisses the Snackbar.
 */
public final class DispatchClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object payload;

    public DispatchClickListener(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        Object payload = this.payload;
        Object target = this.target;
        switch (i) {
            case 0:
                ItemHolder holder = (ItemHolder) target;
                ActionViewHolder action = (ActionViewHolder) payload;
                // A missing action makes the click do nothing.
                if (action != null) {
                    int adapterPosition = holder.getAdapterPosition();
                    // Skips clicks while the holder has no adapter position.
                    if (adapterPosition != -1) {
                        ActionView.handleAdapterClick(action.actionView, view, adapterPosition);
                        return;
                    }
                    return;
                }
                return;
            default:
                // For kinds other than 0, target must be a Snackbar and payload a non-null
                // listener, or the casts and call fail.
                Snackbar snackbar = (Snackbar) target;
                View.OnClickListener onClickListener = (View.OnClickListener) payload;
                snackbar.getClass();

                onClickListener.onClick(view);

                // The wrapped listener runs before the snackbar is dismissed, so it sees state from
                // before the dismissal.
                snackbar.dismiss();
                return;
        }
    }
}
