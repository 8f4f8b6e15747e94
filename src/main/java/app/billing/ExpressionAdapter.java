/*
 * Shows a grid of EXP items, each as its name plus an icon. onCreateViewHolder inflates
 * expression_item into an ExpressionHolder, which reaches back into this adapter's items and
 * listener when tapped. onBindViewHolder fills the name, then resolves the icon in two steps: it
 * maps the image file string to an index, then maps the index to a built-in drawable or to an
 * image file in external storage.
 */
package app.billing;

import ame.project.claudiame.Core.Mod.EXP;
import ame.project.claudiame.R;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ExpressionAdapter extends RecyclerView.Adapter {
    /**
     * Used only as a null check by ExpressionClickListener; when it is null, taps on items do
     * nothing.
     */
    public final DbTaskHandler listener;
    /**
     * Holds EXP objects, which are read by position both here and in ExpressionClickListener.
     */
    public final List items;

    public ExpressionAdapter(ArrayList arrayList, DbTaskHandler dbTaskHandler) {
        this.items = arrayList;
        this.listener = dbTaskHandler;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ExpressionHolder expressionHolder = (ExpressionHolder) holder;
        EXP exp = (EXP) this.items.get(position);
        expressionHolder.nameView.setText(exp.getExpName());
        String expName = exp.getExpName();
        expressionHolder.nameView.setText(expName);
        // Must not be null, because the hashCode call below would fail.
        String imageFile = exp.getImageFile();
        // Built-in icons are named "1" to "10"; anything else is a file under Assets/
        int i = -1;
        // The hash selects a candidate and equals confirms it, so i becomes the string's number
        // minus one: "3" gives 2 and "10" gives 9. Any other string leaves i at -1.
        switch (imageFile.hashCode()) {
            case 1567:
                if (imageFile.equals("10")) {
                    i = 9;
                    break;
                }
                break;
            case 49:
                if (imageFile.equals("1")) {
                    i = 0;
                    break;
                }
                break;
            case 50:
                if (imageFile.equals("2")) {
                    i = 1;
                    break;
                }
                break;
            case 51:
                if (imageFile.equals("3")) {
                    i = 2;
                    break;
                }
                break;
            case 52:
                if (imageFile.equals("4")) {
                    i = 3;
                    break;
                }
                break;
            case 53:
                if (imageFile.equals("5")) {
                    i = 4;
                    break;
                }
                break;
            case 54:
                if (imageFile.equals("6")) {
                    i = 5;
                    break;
                }
                break;
            case 55:
                if (imageFile.equals("7")) {
                    i = 6;
                    break;
                }
                break;
            case 56:
                if (imageFile.equals("8")) {
                    i = 7;
                    break;
                }
                break;
            case 57:
                if (imageFile.equals("9")) {
                    i = 8;
                    break;
                }
                break;
        }
        ImageView imageView = expressionHolder.iconView;
        // Fallback drawable. It is replaced for indices 0 to 9 and is never used on the default
        // path, which returns early.
        int icon = R.drawable.exp_unknown;
        switch (i) {
            case 0:
                icon = R.drawable.exp_default;
                break;
            case 1:
                icon = R.drawable.exp_happy;
                break;
            case 2:
                icon = R.drawable.exp_cry;
                break;
            case 3:
                icon = R.drawable.exp_shock;
                break;
            case 4:
                icon = R.drawable.exp_nothing;
                break;
            case 5:
                icon = R.drawable.exp_angry;
                break;
            case 6:
                icon = R.drawable.exp_lazy;
                break;
            case 7:
                icon = R.drawable.exp_sleep;
                break;
            case 8:
                icon = R.drawable.exp_who;
                break;
            case 9:
                icon = R.drawable.exp_loading;
                break;
            // An unmatched name is loaded from Assets/ in the app's external files directory, and
            // the unknown icon is shown if that file is absent. An exception is only logged, and
            // the ImageView is left unchanged.
            default:
                Context context = imageView.getContext();
                String imageFile2 = exp.getImageFile();
                try {
                    File file = new File(context.getExternalFilesDir(null), "Assets/" + imageFile2);
                    if (file.exists()) {
                        imageView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
                    } else {
                        imageView.setImageResource(R.drawable.exp_unknown);
                    }
                } catch (Exception e) {
                    Log.e("TAG", "loadImageFromExternalStorage: " + e);
                }
                // Returns here so the setImageResource call after the switch cannot overwrite the
                // bitmap or fallback set above.
                return;
        }
        imageView.setImageResource(icon);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The holder gets this adapter so its click listener can read items and listener.
        return new ExpressionHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.expression_item, viewGroup, false));
    }
}
