package app.billing;

import ame.project.claudiame.Activity.ActionHolder;
import ame.project.claudiame.Activity.ActionView;

import android.view.View;

import popup.SelectionController;
import popup.SelectionHolder;

/**
 * One click class for two uses: kind 0 passes an item click to an ActionView, any other kind runs
 * a wrapped listener and then signals a SelectionController.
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

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.kind;
        Object payload = this.payload;
        Object target = this.target;
        switch (i) {
            case 0:
                ItemHolder holder = (ItemHolder) target;
                ActionHolder action = (ActionHolder) payload;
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
                // For kinds other than 0, target must be a SelectionController and payload a
                // non-null listener, or the casts and call fail.
                SelectionHolder selectionHolder = (SelectionController) target;
                View.OnClickListener onClickListener = (View.OnClickListener) payload;
                int[] iArr = SelectionController.ATTRS;
                selectionHolder.getClass();

                onClickListener.onClick(view);

                // The wrapped listener runs before the event is sent, so it sees state from before
                // the selection update.
                selectionHolder.dispatchEvent(1);
                return;
        }
    }
}
