package app.billing;

import ame.project.claudiame.Core.Mod.EXP;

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

/**
 * Shows expressions as name and icon; items is the given list itself, so outside changes to it
 * show up here.
 */
public final class ExpressionAdapter extends RecyclerView.Adapter {
    public final DbTaskHandler listener;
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
        String imageFile = exp.getImageFile();
        // Built-in icons are named "1" to "10"; anything else is a file under Assets/
        int i = -1;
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
        // Fallback icon, also used when an Assets file is missing.
        int i2 = 2131165305;
        switch (i) {
            case 0:
                i2 = 2131165320;
                break;
            case 1:
                i2 = 2131165376;
                break;
            case 2:
                i2 = 2131165377;
                break;
            case 3:
                i2 = 2131165457;
                break;
            case 4:
                i2 = 2131165442;
                break;
            case 5:
                i2 = 2131165391;
                break;
            case 6:
                i2 = 2131165461;
                break;
            case 7:
                i2 = 2131165462;
                break;
            case 8:
                i2 = 2131165463;
                break;
            case 9:
                i2 = 2131165378;
                break;
            // Custom icons are read from the app's external files directory; a null directory or
            // an unreadable file is only logged, leaving the previous icon in place.
            default:
                Context context = imageView.getContext();
                String imageFile2 = exp.getImageFile();
                try {
                    File file = new File(context.getExternalFilesDir(null), "Assets/" + imageFile2);
                    if (file.exists()) {
                        imageView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
                    } else {
                        imageView.setImageResource(2131165305);
                    }
                } catch (Exception e) {
                    Log.e("TAG", "loadImageFromExternalStorage: " + e);
                }
                // Returns early so the built-in resource call below does not overwrite the loaded
                // bitmap.
                return;
        }
        imageView.setImageResource(i2);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ExpressionHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(2131427387, viewGroup, false));
    }
}
