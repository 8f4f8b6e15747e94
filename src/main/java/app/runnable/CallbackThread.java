package app.runnable;

import functions.Invocable;

/**
 * Thread whose run() only forwards to the Invocable passed in at construction.
 */
public final class CallbackThread extends Thread {
    public final Invocable callback;

    public CallbackThread(Invocable invocable) {
        this.callback = invocable;
    }

    @Override
    public final void run() {
        this.callback.invoke();
    }
}
