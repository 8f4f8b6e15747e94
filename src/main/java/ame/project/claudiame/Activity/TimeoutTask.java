/*
 * Runnable that signals the HomeScreen loading timeout when built with key 0; with any other key,
 * run does nothing.
 */
package ame.project.claudiame.Activity;

public final class TimeoutTask implements Runnable {

    public final int action;

    public TimeoutTask(int key) {
        this.action=key;
    }

    @Override
    public final void run() {
        switch (action){
            case 0:
                HomeScreen.onLoadingTimeout();
                break;
            default:
                // nothing to do
                break;
        }
    }
}
