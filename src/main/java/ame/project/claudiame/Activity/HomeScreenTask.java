/*
 * Runnable that calls into HomeScreen later: action 0 starts the voice services, and every other
 * value reports a live system error.
 */
package ame.project.claudiame.Activity;

public final class HomeScreenTask implements Runnable {
    public final HomeScreen homeScreen;
    public final int action;

    public HomeScreenTask(HomeScreen homeScreen, int action) {
        this.action=action;
        this.homeScreen = homeScreen;

    }
    @Override
    public final void run() {
        switch (action){
            case 0:
                HomeScreen.startVoiceServices(homeScreen);
                break;
            default:
                HomeScreen.onLiveSystemError(homeScreen);

                break;
        }
    }
}
