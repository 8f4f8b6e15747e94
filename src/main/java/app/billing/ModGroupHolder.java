/*
 * Sets up one mod page. It finds the model grid and the expression grid, sizes the model grid to
 * the screen width, and leaves filling it to a ModPreDrawListener that runs on the first draw. It
 * also observes modelListData for the view's lifecycle through MultiTaskHandler kind 0. The models
 * and dataStores lists start empty and are filled by that pre-draw step.
 */
package app.billing;

import ame.project.claudiame.Core.Mod.DataStore;
import ame.project.claudiame.Core.Mod.Model;
import ame.project.claudiame.Core.Mod.ModelAdapter;
import ame.project.claudiame.R;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class ModGroupHolder extends RecyclerView.ViewHolder {
    public final ModGroupAdapter adapter;
    public final MutableLiveData modelListData = new MutableLiveData();
    public ModelAdapter modelAdapter;
    public final RecyclerView recycler;
    /**
     * Gets one entry for each setting file found, alongside models. The built-in entry in models
     * has no match here, and models is sorted afterwards, so indices in the two lists do not line
     * up.
     */
    public final ArrayList<DataStore> dataStores = new ArrayList<>();
    public final ArrayList<Model> models = new ArrayList<>();
    public final RecyclerView nestedRecycler;

    public ModGroupHolder(ModGroupAdapter modGroupAdapter, View view) {
        super(view);
        this.adapter = modGroupAdapter;
        this.recycler = view.findViewById(R.id.model_list);
        this.nestedRecycler = view.findViewById(R.id.expression_list);
        // The view's context must be a LifecycleOwner or this cast fails. LiveData drops the
        // observer when that owner is destroyed.
        this.modelListData.observe((LifecycleOwner) view.getContext(), new MultiTaskHandler(0, this));
        if (this.recycler != null) {
            // Span count: how many items of the fixed item width fit across the screen
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((WindowManager) this.itemView.getContext().getSystemService("window")).getDefaultDisplay().getMetrics(displayMetrics);
            // For example, a width of 1080 px and model items of 240 px give 4.5, so 4 columns.
            int spanCount = (int) Math.floor(((float) displayMetrics.widthPixels) / ((float) this.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.model_item_width)));
            this.itemView.getContext();
            LinearLayoutManager linearLayoutManager = new GridLayoutManager(this.itemView.getContext(), spanCount);
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            this.recycler.setLayoutManager(linearLayoutManager);
            // Filling is left to the first draw, when the holder's view is attached and laid out.
            this.recycler.getViewTreeObserver().addOnPreDrawListener(new ModPreDrawListener(this));
        }
    }
}
