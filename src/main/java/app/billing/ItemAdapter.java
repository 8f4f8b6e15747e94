package app.billing;

import ame.project.claudiame.Activity.ActionViewHolder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Each row in layoutIds has its own layout; the adapter keeps references to views from the rows
 * bound last, so setters act on those views only.
 */
public final class ItemAdapter extends RecyclerView.Adapter {
    public TextView textViewTitle;
    public ImageView previewImage;
    public TextView fileNameText;
    public TextView responseActionStatus;
    public TextView ttsStatus;
    public TextView languageInputStatus;
    public int[] layoutIds;
    public TextView voiceRecognizerStatus;
    public ImageView iconView;
    public TextView pickFileText;
    public TextView backgroundServiceStatus;
    public ActionViewHolder leftAction;
    public ActionViewHolder rightAction;
    public TextView textViewSubstitle;

    /**
     * Fails until iconView has been set: the creator hands in the provider icon (HomeScreen: the ai
     * tab).
     */
    public final void setIconResource(int selectId) {
        this.iconView.setImageResource(selectId);
    }
    /**
     * Does nothing until a row with a pick-file view has been bound.
     */
    public final void setDescription(String newDes) {
        TextView textView = this.pickFileText;
        if (textView != null) {
            textView.setText(newDes);
        }
    }
    /**
     * Shows the Gemini key (without its first three characters); does nothing until the AI page
     * has been bound.
     */
    public final void getApi(String key) {
        TextView textView = this.textViewTitle;
        if (textView != null) {
            textView.setText(key);
        }
    }
    /**
     * Shows the OpenAI key the same way.
     */
    public final void getApiOpenAi(String key) {
        TextView textView = this.textViewSubstitle;
        if (textView != null) {
            textView.setText(key);
        }
    }
    @Override
    public final int getItemViewType(int position) {
        // Position doubles as view type, so layoutIds[viewType] in onCreateViewHolder is the
        // layout for that position.
        return position;
    }

    @Override
    public final int getItemCount() {
        return this.layoutIds.length;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        View childItemLayout1 = itemHolder.childItemLayout1;
        TextView textViewTitle = itemHolder.textViewTitle;
        if (childItemLayout1 != null) {
            // These keyed tags store the position, so click handlers can read which row a view
            // belongs to.
            childItemLayout1.setTag(2131231084, Integer.valueOf(position));
            this.textViewTitle = textViewTitle;
        }

        TextView textViewSubstitle = itemHolder.textViewSubstitle;
        View childItemLayoutAlt2 = itemHolder.childItemLayoutAlt2;
        if (childItemLayoutAlt2 != null) {
            childItemLayoutAlt2.setTag(2131231107, Integer.valueOf(position));
            this.textViewSubstitle = textViewSubstitle;
        }

        if (textViewTitle != null) {
            textViewTitle.setTag(2131231085, Integer.valueOf(position));
        }

        if (textViewSubstitle != null) {
            textViewSubstitle.setTag(2131231106, Integer.valueOf(position));
        }

        RelativeLayout relativeLayout = itemHolder.childItemLayout4;
        if (relativeLayout != null) {
            relativeLayout.setTag(2131231260, Integer.valueOf(position));
        }

        TextView textView = itemHolder.dateView;
        if (textView != null) {
            textView.setTag(2131231262, Integer.valueOf(position));
            this.ttsStatus = textView;
        }

        RelativeLayout relativeLayout2 = itemHolder.childItemLayout5;
        if (relativeLayout2 != null) {
            // From here on the unkeyed tag holds a fixed number rather than the position.
            relativeLayout2.setTag(Integer.valueOf(2131231278));
        }

        RelativeLayout relativeLayout3 = itemHolder.childItemLayout6;
        if (relativeLayout3 != null) {
            relativeLayout3.setTag(Integer.valueOf(2131230814));
        }

        RelativeLayout relativeLayout4 = itemHolder.childItemLayout7;
        if (relativeLayout4 != null) {
            relativeLayout4.setTag(Integer.valueOf(2131230978));
        }

        RelativeLayout relativeLayout5 = itemHolder.childItemLayout2;
        if (relativeLayout5 != null) {
            relativeLayout5.setTag(Integer.valueOf(2131231130));
        }

        TextView textView2 = itemHolder.uidText;
        if (textView2 != null) {
            textView2.setTag(Integer.valueOf(2131231127));
            this.voiceRecognizerStatus = textView2;
        }

        TextView textView3 = itemHolder.versionText;
        if (textView3 != null) {
            textView3.setTag(Integer.valueOf(2131230815));
            this.backgroundServiceStatus = textView3;
        }

        TextView textView4 = itemHolder.childItemText7;
        if (textView4 != null) {
            textView4.setTag(Integer.valueOf(2131230979));
            this.languageInputStatus = textView4;
        }

        TextView textView5 = itemHolder.descriptionText;
        if (textView5 != null) {
            textView5.setTag(Integer.valueOf(2131231131));
            this.responseActionStatus = textView5;
        }

        ImageView imageView = itemHolder.iconView;
        if (imageView != null) {
            imageView.setTag(Integer.valueOf(2131230813));
            this.previewImage = imageView;
        }

        LinearLayout linearLayout = itemHolder.linearLayout;
        if (linearLayout != null) {
            linearLayout.setTag(Integer.valueOf(2131231022));
        }

        TextView textView6 = itemHolder.methodView;
        if (textView6 != null) {
            textView6.setTag(Integer.valueOf(2131231025));
            this.fileNameText = textView6;
        }

        TextView textView7 = itemHolder.pickFileText;
        if (textView7 != null) {
            textView7.setTag(Integer.valueOf(2131231118));
            this.pickFileText = textView7;
            // Binding always resets the pick-file text, replacing any description set through
            // setDescription earlier.
            String selectId = "Pick File Zip";
            this.setDescription(selectId);
        }


    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, so the RecyclerView does the adding and the parent's layout
        // params still apply.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(this.layoutIds[viewType], parent, false);
        ActionViewHolder leftAction = this.leftAction;
        ActionViewHolder rightAction = this.rightAction;
        ItemHolder holder = new ItemHolder(itemView);
        RelativeLayout childItemLayout1 = itemView.findViewById(2131231084);
        holder.childItemLayout1 = childItemLayout1;
        RelativeLayout childItemLayoutAlt2 = itemView.findViewById(2131231107);
        holder.childItemLayoutAlt2 = childItemLayoutAlt2;
        holder.textViewTitle = itemView.findViewById(2131231085);
        holder.textViewSubstitle = itemView.findViewById(2131231106);
        holder.childItemLayout4 = itemView.findViewById(2131231260);
        holder.dateView = itemView.findViewById(2131231262);
        holder.childItemLayout5 = itemView.findViewById(2131231278);
        holder.childItemLayout6 = itemView.findViewById(2131230814);
        holder.childItemLayout7 = itemView.findViewById(2131230978);
        holder.childItemLayout2 = itemView.findViewById(2131231130);
        holder.uidText = itemView.findViewById(2131231127);
        holder.versionText = itemView.findViewById(2131230815);
        holder.childItemText7 = itemView.findViewById(2131230979);
        holder.descriptionText = itemView.findViewById(2131231131);
        holder.iconView = itemView.findViewById(2131230813);
        LinearLayout linearLayout = itemView.findViewById(2131231022);
        holder.linearLayout = linearLayout;
        holder.methodView = itemView.findViewById(2131231025);
        holder.pickFileText = itemView.findViewById(2131231118);
        // Tap views call the left action; long-press views call the right action. A null action
        // leaves listeners in place that do nothing.
        holder.bindClick(leftAction, childItemLayout1);
        if (childItemLayout1 != null) {
            childItemLayout1.setOnLongClickListener(new ItemLongClickListener(holder, rightAction, childItemLayout1));
        }
        if (childItemLayoutAlt2 != null) {
            childItemLayoutAlt2.setOnLongClickListener(new ItemLongClickListener(holder, rightAction, childItemLayoutAlt2));
        }
        holder.bindClick(leftAction, childItemLayoutAlt2);
        holder.bindClick(leftAction, holder.childItemLayout4);
        holder.bindClick(leftAction, linearLayout);
        if (linearLayout != null) {
            linearLayout.setOnLongClickListener(new ItemLongClickListener(holder, rightAction, linearLayout));
        }
        holder.bindClick(leftAction, holder.childItemLayout5);
        holder.bindClick(leftAction, holder.childItemLayout6);
        holder.bindClick(leftAction, holder.childItemLayout7);
        holder.bindClick(leftAction, holder.childItemLayout2);
        holder.bindClick(leftAction, holder.iconView);
        return holder;
    }
}
