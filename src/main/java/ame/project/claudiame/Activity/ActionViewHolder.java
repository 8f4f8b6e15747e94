/*
 * Holds one ActionView reference, fixed at construction, for code that needs to carry it.
 */
package ame.project.claudiame.Activity;

public final class ActionViewHolder {
    public final ActionView actionView;

    public ActionViewHolder(ActionView actionView) {
        this.actionView = actionView;
    }
}
