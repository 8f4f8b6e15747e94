/*
 * Holds one settings page's control views, each null when the layout lacks it. ItemAdapter fills
 * the fields right after construction and reads them during binding. bindClick attaches a
 * DispatchClickListener of kind 0 that carries this holder and the action, so the click can later
 * resolve this holder's adapter position.
 */
package app.billing;

import ame.project.claudiame.Activity.ActionViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemHolder extends RecyclerView.ViewHolder {
    public RelativeLayout gemini;
    public RelativeLayout openAi;
    public TextView geminiKey;
    public TextView ttsStatus;
    public RelativeLayout ttsSwitch;
    public TextView fileNameText;
    public RelativeLayout voiceRecognizer;
    public RelativeLayout backgroundServices;
    public RelativeLayout languageInput;
    public TextView openAiKey;
    public TextView responseActionStatus;
    public LinearLayout pickZip;
    public TextView voiceRecognizerStatus;
    public RelativeLayout responseAction;
    public TextView backgroundServiceStatus;
    public TextView languageInputStatus;
    public TextView pickFileText;
    public ImageView previewImage;
    public ItemHolder(View view) {
        super(view);
    }

    public final void bindClick(ActionViewHolder actionHolder, View view) {
        // Null views are skipped, so callers may pass lookups that found nothing.
        if (view != null) {
            view.setOnClickListener(new DispatchClickListener(0, this, actionHolder));
        }
    }

}
