/*
 * Drives the pages of a mod screen, one layout per position from layoutIds, each wrapped in a
 * ModGroupHolder that sets up its own model grid. When a page with expression_list is bound, this
 * adapter sizes that grid to the screen, registers an ExpressionListPreDraw for it and keeps it in
 * expressionList. getExp later reuses that reference and the expressions list to reload the grid.
 */
package app.billing;

import ame.project.claudiame.R;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import config.ConfigStore;
import live2d.CacheConfig;

public final class ModGroupAdapter extends RecyclerView.Adapter {
    public static CacheConfig cacheConfig = null;
    public int[] layoutIds;
    public ModGroupHolder currentHolder;
    public ExpressionAdapter expressionAdapter;
    /**
     * Kept across reloads; getExp clears it before each one.
     */
    public ArrayList expressions = new ArrayList();
    public RecyclerView expressionList;
    public Activity activity;
    public TextView titleView;

    @Override
    public final int getItemViewType(int position) {
        return position;
    }

    @Override
    public final int getItemCount() {
        return this.layoutIds.length;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ModGroupHolder modGroupHolder = (ModGroupHolder) holder;
        View recycler = modGroupHolder.recycler;
        if (recycler != null) {
            recycler.setTag(Integer.valueOf(R.id.model_list));
        }
        RecyclerView recyclerView = modGroupHolder.nestedRecycler;
        if (recyclerView != null) {
            recyclerView.setTag(Integer.valueOf(R.id.expression_list));
            recyclerView.setTag(Integer.valueOf(R.id.expression_list));
            Context context = modGroupHolder.itemView.getContext();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getMetrics(displayMetrics);
            // Columns = floor(screen width / item width); for example, 1080 px over 320 px gives
            // 3.375, so 3. GridLayoutManager needs at least one column, so the screen must be at
            // least one item wide.
            int floor = (int) Math.floor(((float) displayMetrics.widthPixels) / ((float) context.getResources().getDimensionPixelSize(R.dimen.expression_item_width)));
            LinearLayoutManager linearLayoutManager = new GridLayoutManager(context, floor);
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.getViewTreeObserver().addOnPreDrawListener(new ExpressionListPreDraw(this, recyclerView, context));
            this.expressionList = recyclerView;
        }
        // The most recently bound holder replaces any earlier one.
        this.currentHolder = modGroupHolder;
    }

    /**
     * Refills the expression page once a model was tapped (hex("tap_model") is not "null"): the flag
     * is consumed, then the chosen model's expressions are read again as on the page's first draw.
     */
    public final void getExp(Context context) {
        // Each of the 9 bytes becomes two uppercase hex digits, so the key is 18 characters long.
        StringBuilder key = new StringBuilder();for (byte b : "tap_model".getBytes()) {key.append(String.format("%02X", b));}
        ConfigStore.put(key.toString(), "null");
        this.expressions.clear();
        // Runs the pre-draw callback at once rather than on the next draw. expressionList must
        // already have been set by a bind, or null is passed.
        new ExpressionListPreDraw(this, this.expressionList, context).onPreDraw();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ModGroupHolder(this, LayoutInflater.from(parent.getContext()).inflate(this.layoutIds[viewType], parent, false));
    }
}
