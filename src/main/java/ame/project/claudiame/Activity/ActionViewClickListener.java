/*
 * Routes a click to one of the static handlers on ActionView, chosen by the integer code fixed at
 * construction, and passes along both the owning ActionView and the clicked view. Codes 0 to 7
 * each select their own handler, and every other code falls through to the bot handler.
 */
package ame.project.claudiame.Activity;

import android.view.View;

public final class ActionViewClickListener implements View.OnClickListener {

    public final ActionView actionView;
    public final int action;

    public ActionViewClickListener(ActionView actionView,int action) {
        this.action=action;
        this.actionView=actionView;
    }
    @Override
    public final void onClick(View view) {
        // For example, code 3 calls handleTtsSetting, while codes such as -1 or 8 reach the
        // default branch, so a new handler needs its own case placed before default.
        switch (action){
            case 0:
                ActionView.handleSettingAction(actionView,view);
                break;
            case 1:
                ActionView.handleAiSetting(actionView,view);
                break;
            case 2:
                ActionView.handleModSetting(actionView,view);
                break;
            case 3:
                ActionView.handleTtsSetting(actionView,view);
                break;
            case 4:
                ActionView.handleVoiceSetting(actionView,view);
                break;
            case 5:
                ActionView.handleAboutSetting(actionView,view);
                break;
            case 6:
                ActionView.handleApiNotFound(actionView,view);
                break;
            case 7:
                ActionView.handleOpenGoogleAi(actionView,view);
                break;
            default:
                ActionView.handleBotAction(actionView,view);
                break;

        }
    }
}
