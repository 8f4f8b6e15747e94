/*
 * Forwards a long click on a settings row to ActionView.handleAdapterSelect. It passes the row
 * given at construction as the anchor, along with the holder's current adapter position.
 */
package app.billing;

import ame.project.claudiame.Activity.ActionViewHolder;
import ame.project.claudiame.Activity.ActionView;

import android.view.View;
import android.view.ViewGroup;

public final class ItemLongClickListener implements View.OnLongClickListener {
    public final ItemHolder holder;
    public final ActionViewHolder action;
    public final View anchorView;

    public ItemLongClickListener(ItemHolder itemHolder, ActionViewHolder actionHolder, ViewGroup viewGroup) {
        this.holder = itemHolder;
        this.action = actionHolder;
        this.anchorView = viewGroup;
    }

    @Override
    public final boolean onLongClick(View view) {
        ItemHolder itemHolder = this.holder;
        ActionViewHolder actionHolder = this.action;
        if (actionHolder != null) {
            int adapterPosition = itemHolder.getAdapterPosition();
            if (adapterPosition != -1) {
                ActionView.handleAdapterSelect(actionHolder.actionView, this.anchorView, adapterPosition);
            }
        }
        // Returns true even when nothing ran (null action or position -1), so the long click is
        // always consumed and no normal click follows it.
        return true;
    }
}
