package app.billing;

import ame.project.claudiame.Activity.HomeScreen;
import ame.project.claudiame.Core.Mod.EXP;

import android.view.View;

import config.ConfigStore;

/**
 * Applies a tapped expression. It reads the EXP at the holder's current adapter position, sets it
 * by name on model 0 of the Live2D manager, stores it under "expression" and sets
 * "loading_animation" to "null" in ConfigStore.
 */
public final class ExpressionClickListener implements View.OnClickListener {
    public final ExpressionHolder holder;

    public ExpressionClickListener(ExpressionHolder expressionHolder) {
        this.holder = expressionHolder;
    }

    @Override
    public final void onClick(View view) {
        if (holder.adapter.listener != null) {
            int adapterPosition = holder.getAdapterPosition();
            // -1 means the holder is not bound to a position right now, so the tap is ignored.
            if (adapterPosition != -1) {
                ExpressionAdapter expressionAdapter = holder.adapter;
                expressionAdapter.listener.getClass();
                EXP exp = (EXP)expressionAdapter.items.get(adapterPosition);

                String name = exp.getExpName();
                HomeScreen.live2DManager().getModel(0).setExpression(name);
                ConfigStore.put("expression", name);
                ConfigStore.put("loading_animation", "null");
            }
        }
    }
}
