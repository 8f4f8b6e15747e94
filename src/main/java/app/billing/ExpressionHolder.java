/*
 * Holds the name and icon views of one expression item. The constructor puts an
 * ExpressionClickListener on the whole item view, so a tap anywhere in the item applies that
 * expression.
 */
package app.billing;

import ame.project.claudiame.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ExpressionHolder extends RecyclerView.ViewHolder {
    public final ExpressionAdapter adapter;
    public final TextView nameView;
    public final ImageView iconView;

    public ExpressionHolder(ExpressionAdapter expressionAdapter, View view) {
        super(view);
        this.adapter = expressionAdapter;
        this.nameView = view.findViewById(R.id.expression_name);
        this.iconView = view.findViewById(R.id.expression_icon);
        view.setOnClickListener(new ExpressionClickListener(this));
    }
}
