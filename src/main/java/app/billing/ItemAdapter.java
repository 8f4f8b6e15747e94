/*
 * Drives a list of settings pages, where each position has its own layout taken from layoutIds.
 * onCreateViewHolder looks up every known control id in the inflated layout and keeps null for ids
 * the layout lacks. It routes taps to leftAction, and long clicks on the Gemini, OpenAI and
 * zip-picker rows to rightAction. onBindViewHolder tags the views it finds and stores the latest
 * key, status and caption views in adapter fields, which the setter methods then update. layoutIds
 * must be set before the list is first laid out.
 */
package app.billing;

import ame.project.claudiame.Activity.ActionViewHolder;
import ame.project.claudiame.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemAdapter extends RecyclerView.Adapter {
    /**
     * Key view from the most recently bound page that has a Gemini row; it stays null until such a
     * page is bound.
     */
    public TextView geminiKey;
    public ImageView previewImage;
    public TextView fileNameText;
    public TextView responseActionStatus;
    public TextView ttsStatus;
    public TextView languageInputStatus;
    /**
     * Its length is the number of pages, and each entry is the layout for that position. It must
     * be set before the RecyclerView asks for the item count.
     */
    public int[] layoutIds;
    public TextView voiceRecognizerStatus;
    public ImageView iconView;
    public TextView pickFileText;
    public TextView backgroundServiceStatus;
    /**
     * Receives taps from every bound control through DispatchClickListener kind 0. If it is null,
     * taps are ignored.
     */
    public ActionViewHolder leftAction;
    /**
     * Receives long clicks from the Gemini, OpenAI and zip-picker rows. If it is null, those long
     * clicks do nothing but are still consumed.
     */
    public ActionViewHolder rightAction;
    public TextView openAiKey;

    /**
     * Fails until iconView has been set: the creator hands in the provider icon (HomeScreen: the ai
     * tab).
     */
    public final void setIconResource(int selectId) {
        this.iconView.setImageResource(selectId);
    }
    /**
     * Sets the zip-picker caption. The call is ignored until a page with pick_file_text has been
     * bound.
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
        TextView textView = this.geminiKey;
        if (textView != null) {
            textView.setText(key);
        }
    }
    /**
     * Shows the OpenAI key the same way.
     */
    public final void getApiOpenAi(String key) {
        TextView textView = this.openAiKey;
        if (textView != null) {
            textView.setText(key);
        }
    }
    @Override
    public final int getItemViewType(int position) {
        // Each position gets its own view type, so holders are never reused across pages and
        // viewType can index layoutIds directly; for example, position 2 inflates layoutIds[2].
        return position;
    }

    @Override
    public final int getItemCount() {
        return this.layoutIds.length;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        View gemini = itemHolder.gemini;
        TextView geminiKey = itemHolder.geminiKey;
        if (gemini != null) {
            // These views store the position under their own id as the tag key. The controls
            // further down instead store their own resource id as the plain tag.
            gemini.setTag(R.id.Gemini, Integer.valueOf(position));
            // Stored only when the Gemini row exists, so getApi updates the key view of the most
            // recently bound page that has that row.
            this.geminiKey = geminiKey;
        }

        TextView openAiKey = itemHolder.openAiKey;
        View openAi = itemHolder.openAi;
        if (openAi != null) {
            openAi.setTag(R.id.OpenAI, Integer.valueOf(position));
            this.openAiKey = openAiKey;
        }

        if (geminiKey != null) {
            geminiKey.setTag(R.id.gemini_key, Integer.valueOf(position));
        }

        if (openAiKey != null) {
            openAiKey.setTag(R.id.openai_key, Integer.valueOf(position));
        }

        RelativeLayout relativeLayout = itemHolder.ttsSwitch;
        if (relativeLayout != null) {
            relativeLayout.setTag(R.id.tts_switch, Integer.valueOf(position));
        }

        TextView textView = itemHolder.ttsStatus;
        if (textView != null) {
            textView.setTag(R.id.tts_status, Integer.valueOf(position));
            this.ttsStatus = textView;
        }

        RelativeLayout relativeLayout2 = itemHolder.voiceRecognizer;
        if (relativeLayout2 != null) {
            // The plain tag is the view's own resource id, not the position, so getTag() returns
            // that id.
            relativeLayout2.setTag(Integer.valueOf(R.id.voice_recognizer));
        }

        RelativeLayout relativeLayout3 = itemHolder.backgroundServices;
        if (relativeLayout3 != null) {
            relativeLayout3.setTag(Integer.valueOf(R.id.background_services));
        }

        RelativeLayout relativeLayout4 = itemHolder.languageInput;
        if (relativeLayout4 != null) {
            relativeLayout4.setTag(Integer.valueOf(R.id.language_input));
        }

        RelativeLayout relativeLayout5 = itemHolder.responseAction;
        if (relativeLayout5 != null) {
            relativeLayout5.setTag(Integer.valueOf(R.id.response_action));
        }

        TextView textView2 = itemHolder.voiceRecognizerStatus;
        if (textView2 != null) {
            textView2.setTag(Integer.valueOf(R.id.voice_recognizer_status));
            this.voiceRecognizerStatus = textView2;
        }

        TextView textView3 = itemHolder.backgroundServiceStatus;
        if (textView3 != null) {
            textView3.setTag(Integer.valueOf(R.id.background_services_status));
            this.backgroundServiceStatus = textView3;
        }

        TextView textView4 = itemHolder.languageInputStatus;
        if (textView4 != null) {
            textView4.setTag(Integer.valueOf(R.id.language_input_status));
            this.languageInputStatus = textView4;
        }

        TextView textView5 = itemHolder.responseActionStatus;
        if (textView5 != null) {
            textView5.setTag(Integer.valueOf(R.id.response_action_status));
            this.responseActionStatus = textView5;
        }

        ImageView imageView = itemHolder.previewImage;
        if (imageView != null) {
            imageView.setTag(Integer.valueOf(R.id.background));
            this.previewImage = imageView;
        }

        LinearLayout pickZip = itemHolder.pickZip;
        if (pickZip != null) {
            pickZip.setTag(Integer.valueOf(R.id.pick_zip));
        }

        TextView textView6 = itemHolder.fileNameText;
        if (textView6 != null) {
            textView6.setTag(Integer.valueOf(R.id.mod_file_name));
            this.fileNameText = textView6;
        }

        TextView textView7 = itemHolder.pickFileText;
        if (textView7 != null) {
            textView7.setTag(Integer.valueOf(R.id.pick_file_text));
            this.pickFileText = textView7;
            // Every bind of this page resets the caption, which replaces any text set earlier
            // through setDescription.
            String selectId = "Pick File Zip";
            this.setDescription(selectId);
        }


    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType equals the position, so this inflates the layout for this page.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(this.layoutIds[viewType], parent, false);
        ActionViewHolder leftAction = this.leftAction;
        ActionViewHolder rightAction = this.rightAction;
        // Every field is looked up in every layout. Ids missing from a layout stay null, and
        // bindClick and the null checks below skip them.
        ItemHolder holder = new ItemHolder(itemView);
        RelativeLayout gemini = itemView.findViewById(R.id.Gemini);
        holder.gemini = gemini;
        RelativeLayout openAi = itemView.findViewById(R.id.OpenAI);
        holder.openAi = openAi;
        holder.geminiKey = itemView.findViewById(R.id.gemini_key);
        holder.openAiKey = itemView.findViewById(R.id.openai_key);
        holder.ttsSwitch = itemView.findViewById(R.id.tts_switch);
        holder.ttsStatus = itemView.findViewById(R.id.tts_status);
        holder.voiceRecognizer = itemView.findViewById(R.id.voice_recognizer);
        holder.backgroundServices = itemView.findViewById(R.id.background_services);
        holder.languageInput = itemView.findViewById(R.id.language_input);
        holder.responseAction = itemView.findViewById(R.id.response_action);
        holder.voiceRecognizerStatus = itemView.findViewById(R.id.voice_recognizer_status);
        holder.backgroundServiceStatus = itemView.findViewById(R.id.background_services_status);
        holder.languageInputStatus = itemView.findViewById(R.id.language_input_status);
        holder.responseActionStatus = itemView.findViewById(R.id.response_action_status);
        holder.previewImage = itemView.findViewById(R.id.background);
        LinearLayout pickZip = itemView.findViewById(R.id.pick_zip);
        holder.pickZip = pickZip;
        holder.fileNameText = itemView.findViewById(R.id.mod_file_name);
        holder.pickFileText = itemView.findViewById(R.id.pick_file_text);
        // All click listeners share this holder, so the page is identified by the holder's adapter
        // position at click time; the tapped view is passed along separately.
        holder.bindClick(leftAction, gemini);
        if (gemini != null) {
            // The anchor is fixed to this row when the listener is created.
            gemini.setOnLongClickListener(new ItemLongClickListener(holder, rightAction, gemini));
        }
        if (openAi != null) {
            openAi.setOnLongClickListener(new ItemLongClickListener(holder, rightAction, openAi));
        }
        holder.bindClick(leftAction, openAi);
        holder.bindClick(leftAction, holder.ttsSwitch);
        holder.bindClick(leftAction, pickZip);
        if (pickZip != null) {
            pickZip.setOnLongClickListener(new ItemLongClickListener(holder, rightAction, pickZip));
        }
        holder.bindClick(leftAction, holder.voiceRecognizer);
        holder.bindClick(leftAction, holder.backgroundServices);
        holder.bindClick(leftAction, holder.languageInput);
        holder.bindClick(leftAction, holder.responseAction);
        holder.bindClick(leftAction, holder.previewImage);
        return holder;
    }
}
