package motion;

import android.os.SystemClock;

import java.util.ArrayList;

import model.Live2DModel;

/**
 * Plays motions on one core model. A new motion fades in while the ones before it fade out; the priority of
 * the playing motion decides whether a requested one may replace it (0 none, 1 idle, 2 normal, 3 forced).
 * Motions are started from the UI thread and applied on the GL thread, hence the locking.
 */
public final class MotionManager {
    static final class Entry {
        final Motion motion;
        final long start;
        /**
         * -1 while the motion plays normally. Once a newer motion starts, it holds the time its
         * fade-out began.
         */
        long endStart = -1;

        Entry(Motion motion, long start) {
            this.motion = motion;
            this.start = start;
        }
    }

    public final Live2DModel model;
    final ArrayList<Entry> entries = new ArrayList<>();
    public int currentPriority;
    public int reservePriority;

    public MotionManager(Live2DModel model) {
        this.model = model;
    }

    /** Books the next start for this priority; false when the playing or booked motion outranks it. */
    public synchronized boolean reserveMotion(int priority) {
        // Equal priority loses, so an idle cannot replace an idle and a normal cannot replace a
        // normal.
        if (priority <= reservePriority || priority <= currentPriority) {
            return false;
        }
        reservePriority = priority;
        return true;
    }

    public synchronized void startMotion(Motion motion, int priority) {
        long now = SystemClock.uptimeMillis();
        // Earlier motions keep playing and fade out over their own fadeOutMs. Only the first
        // endStart counts.
        for (Entry e : entries) {
            if (e.endStart < 0) {
                e.endStart = now;
            }
        }
        entries.add(new Entry(motion, now));
        currentPriority = priority;
        // The booking is cleared only if this motion matches or outranks it.
        if (reservePriority <= priority) {
            reservePriority = 0;
        }
    }

    public synchronized boolean isFinished() {
        return entries.isEmpty();
    }

    /** Applies every playing motion at the current time and drops the ones that have ended. */
    public synchronized void updateParam() {
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            long elapsed = now - e.start;
            // A negative duration means the motion has no end of its own. It stops only after
            // being replaced and faded out.
            long duration = e.motion.durationMs();
            // The weight combines the fade-in, the fade-out near its own end, and the fade-out
            // after being replaced. With a fade-in of 500, elapsed 250 gives 0.5.
            float weight = fade(elapsed, e.motion.fadeInMs);
            if (duration >= 0) {
                if (elapsed >= duration) {
                    // i-- keeps the index on the entry that moved into this slot.
                    entries.remove(i--);
                    continue;
                }
                weight *= fade(duration - elapsed, e.motion.fadeOutMs);
            }
            if (e.endStart >= 0) {
                long left = e.motion.fadeOutMs - (now - e.endStart);
                if (left <= 0) {
                    entries.remove(i--);
                    continue;
                }
                weight *= fade(left, e.motion.fadeOutMs);
            }
            e.motion.apply(model, elapsed, weight);
        }
        // The priority drops to 0 only when nothing is left playing.
        if (entries.isEmpty()) {
            currentPriority = 0;
        }
    }

    /** 0 to 1 over the fade time, eased at both ends. */
    static float fade(long t, int fadeMs) {
        if (fadeMs <= 0 || t >= fadeMs) {
            return 1;
        }
        // t = fadeMs/4 gives about 0.146 and t = fadeMs/2 gives 0.5. A negative t gives 0.
        return (float) (0.5 - 0.5 * Math.cos(Math.PI * Math.max(t, 0) / fadeMs));
    }

    /** Stops every motion and frees the textures of the model it drives. */
    public synchronized void release() {
        entries.clear();
        currentPriority = 0;
        reservePriority = 0;
        model.deleteTextures();
    }
}
