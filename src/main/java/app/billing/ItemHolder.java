package app.billing;

import ame.project.claudiame.Activity.ActionViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * View references are found once in ItemAdapter.onCreateViewHolder; any of them is null when the
 * row layout lacks that id.
 */
public final class ItemHolder extends RecyclerView.ViewHolder {
    public RelativeLayout childItemLayout1;
    public RelativeLayout childItemLayoutAlt2;
    public TextView textViewTitle;
    public TextView dateView;
    public RelativeLayout childItemLayout4;
    public TextView methodView;
    public RelativeLayout childItemLayout5;
    public RelativeLayout childItemLayout6;
    public RelativeLayout childItemLayout7;
    public TextView textViewSubstitle;
    public TextView descriptionText;
    public LinearLayout linearLayout;
    public TextView uidText;
    public RelativeLayout childItemLayout2;
    public TextView versionText;
    public TextView childItemText7;
    public TextView pickFileText;
    public ImageView iconView;
    public ItemHolder(View view) {
        super(view);
    }

    /**
     * Null views are skipped, so rows without a given view can be bound safely. The click listener
     * reads the holder position at tap time, not at bind time.
     */
    public final void bindClick(ActionViewHolder actionHolder, View view) {
        if (view != null) {
            view.setOnClickListener(new DispatchClickListener(0, this, actionHolder));
        }
    }

}
