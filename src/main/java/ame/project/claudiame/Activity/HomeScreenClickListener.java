/*
 * Forwards a click to one of four static HomeScreen handlers, chosen by the action code given at
 * construction.
 */
package ame.project.claudiame.Activity;

import android.view.View;

public final class HomeScreenClickListener implements View.OnClickListener {
    /**
     * These fields are final with constant initializers, which makes them compile-time constants
     * and lets the switch use them as case labels.
     */
    private final int keyboard=0;
    private final int restart=1;
    private final int store=2;
    public final int action;
    public final HomeScreen homeScreen;

    public HomeScreenClickListener(HomeScreen homeScreen, int action) {
        this.action=action;
        this.homeScreen = homeScreen;
    }

    @Override
    public final void onClick(View v) {
        switch (action){
            case keyboard:
                

                HomeScreen.onKeyboardClick(homeScreen, v);
                break;
            case restart:
                HomeScreen.onRestartClick(homeScreen, v);
                break;
            case store:

                HomeScreen.onStoreClick(homeScreen, v);
                break;
            // Any code other than 0, 1 or 2 goes to the matrix handler.
            default:
                HomeScreen.onMatrixClick(homeScreen, v);
                break;
        }
    }
}
