/*
 * Fills the owner's expression list the first time the RecyclerView is about to draw, then
 * attaches a new ExpressionAdapter over that list. Entries come from
 * AudioSessionHolder.scanJsonExpressions. When that call returns null, ten fixed expressions with
 * ids "1" to "10" are used instead.
 */
package app.billing;

import ame.project.claudiame.Core.Mod.EXP;

import android.content.Context;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.live2d.support.AudioSessionHolder;
import model.ExpressionEntry;

public final class ExpressionListPreDraw implements ViewTreeObserver.OnPreDrawListener {
    public final ModGroupAdapter owner;
    public final RecyclerView recyclerView;
    public final Context context;

    public ExpressionListPreDraw(ModGroupAdapter owner, RecyclerView recyclerView, Context context) {
        this.owner = owner;
        this.recyclerView = recyclerView;
        this.context = context;
    }

    @Override
    public final boolean onPreDraw() {
        // Unregistering first makes this run only on the first pre-draw pass; otherwise every
        // frame would append the entries to owner.expressions again.
        this.recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
        ArrayList<ExpressionEntry> entries = AudioSessionHolder.scanJsonExpressions(this.context);
        if (entries != null) {
            for (ExpressionEntry e : entries) {
                // Entries are appended rather than replacing the list, so anything already in
                // owner.expressions stays ahead of them.
                owner.expressions.add(new EXP(e.id, e.name));
            }
        } else {
            // Built-in expressions used when none could be loaded
            owner.expressions.add(new EXP("1", "default"));
            owner.expressions.add(new EXP("2", "happy"));
            owner.expressions.add(new EXP("3", "cry"));
            owner.expressions.add(new EXP("4", "shock"));
            owner.expressions.add(new EXP("5", "nothing"));
            owner.expressions.add(new EXP("6", "angry"));
            owner.expressions.add(new EXP("7", "lazy"));
            owner.expressions.add(new EXP("8", "sleep"));
            owner.expressions.add(new EXP("9", "who"));
            owner.expressions.add(new EXP("10", "loading"));
        }
        owner.expressionAdapter = new ExpressionAdapter(owner.expressions, new DbTaskHandler(1));
        this.recyclerView.setAdapter(owner.expressionAdapter);
        // Returning true lets the current draw go ahead with the adapter already set.
        return true;
    }
}
