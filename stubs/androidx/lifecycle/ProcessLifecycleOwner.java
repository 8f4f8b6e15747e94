/*
 * Stand-in for lifecycle-process's ProcessLifecycleOwner (lifecycle-process is not on this build),
 * with the state its delayed pause/stop step reads: how many activities are started and resumed,
 * whether pause and stop were sent, and the process lifecycle's registry.
 */
package androidx.lifecycle;

/**
 * Tracks no activities itself, unlike the library's owner.
 */
public class ProcessLifecycleOwner implements LifecycleOwner {
    public static final ProcessLifecycleOwner sInstance = new ProcessLifecycleOwner();

    public int mStartedCounter;
    public int mResumedCounter;
    public boolean mPauseSent = true;
    public boolean mStopSent = true;
    public final LifecycleRegistry mRegistry = new LifecycleRegistry(this);

    @Override
    public Lifecycle getLifecycle() {
        return mRegistry;
    }
}
