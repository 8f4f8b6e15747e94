/*
 * A thread that, once started, invokes the given function and discards its result.
 */
package app.runnable;

import kotlin.jvm.functions.Function0;

public final class CallbackThread extends Thread {
    public final Function0 callback;

    public CallbackThread(Function0 invocable) {
        this.callback = invocable;
    }

    @Override
    public final void run() {
        this.callback.invoke();
    }
}
