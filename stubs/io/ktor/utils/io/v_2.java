// Stand-in for an obfuscated Ktor I/O channel type (named v_2 in io.ktor.utils.io), which no served jar has
// under this name: UiUtils.awaitValue waits for its next result.
package io.ktor.utils.io;

import java.util.concurrent.LinkedBlockingQueue;

public class v_2 {
    final LinkedBlockingQueue<Object> results = new LinkedBlockingQueue<>();

    public void offer(Object result) {
        results.add(result);
    }

    public Object next() throws InterruptedException {
        return results.take();
    }
}
