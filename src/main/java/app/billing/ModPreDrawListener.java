/*
 * Fills a mod page's model grid once, on the first draw. It builds the model list from one
 * built-in entry plus each model setting file AudioSessionHolder finds, and records each found
 * file's name and path in dataStores. It then sorts the list and installs a ModelAdapter.
 */
package app.billing;

import ame.project.claudiame.Core.Mod.DataStore;
import ame.project.claudiame.Core.Mod.Model;
import ame.project.claudiame.Core.Mod.ModelAdapter;

import android.util.Log;
import android.view.ViewTreeObserver;

import java.util.ArrayList;

import model.ModFileInfo;
import app.live2d.support.AudioSessionHolder;

public final class ModPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final ModGroupHolder holder;

    public ModPreDrawListener(ModGroupHolder holder) {
        this.holder = holder;
    }

    @Override
    public final boolean onPreDraw() {
        // Removed first so the lists are built only once; a second run would append duplicates to
        // the holder's lists.
        holder.recycler.getViewTreeObserver().removeOnPreDrawListener(this);
        ArrayList<Model> arrayList = holder.models;
        arrayList.add(new Model("test", "claudia"));
        for (String str : AudioSessionHolder.listModelSettingFiles(holder.itemView.getContext())) {
            ModFileInfo info = AudioSessionHolder.loadModelInfo(holder.itemView.getContext(), str);
            Log.d("TAG", "Name: " + info.name + ", JSON: " + str + ", Image: " + info.image);
            arrayList.add(new Model(info.image, info.name));
            holder.dataStores.add(new DataStore(info.name, str));
        }
        arrayList.sort(new ModelComparator(1));
        ModelAdapter modelAdapter = new ModelAdapter(arrayList, new MultiTaskHandler(1, this));
        holder.modelAdapter = modelAdapter;
        holder.recycler.setAdapter(modelAdapter);
        // Returning true lets the pending draw go ahead.
        return true;
    }
}
