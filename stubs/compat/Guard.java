/*
 * Stand-in for the library guard that DispatchTask kind 1 releases after running its task: a
 * one-permit semaphore that the task holder acquires before handing the task over.
 */
package compat;

import java.util.concurrent.Semaphore;

public class Guard extends Semaphore {
    public Guard() {
        super(1);
    }
}
