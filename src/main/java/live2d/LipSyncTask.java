package live2d;

/**
 * Moves the model's mouth while a voice line plays: one step per character of the line, spread evenly over
 * the sound's duration, each step setting the mouth's opening and form. It stops early when the manager
 * clears voicePlaying (a new line starts), and closes the mouth at the end.
 */
public final class LipSyncTask implements Runnable {
    public final CacheConfig manager;
    public final LAppModel model;
    public final float[] mouthForm;
    public final float[] mouthOpen;
    public final int durationMs;

    public LipSyncTask(CacheConfig manager, LAppModel model, float[] mouthForm, float[] mouthOpen, int durationMs) {
        this.manager = manager;
        this.model = model;
        this.mouthForm = mouthForm;
        this.mouthOpen = mouthOpen;
        this.durationMs = durationMs;
    }

    @Override
    public void run() {
        int steps = mouthOpen.length;
        // Example: 3000 ms over 40 steps gives 75 ms per step, with a minimum of 1 ms. With no
        // steps, the loop never runs.
        long stepMs = steps == 0 ? 0 : Math.max(1, durationMs / steps);
        try {
            // voicePlaying is checked before every step. Because sleeps can overrun, the whole run
            // may outlast durationMs.
            for (int i = 0; i < steps && manager.voicePlaying; i++) {
                model.lipSyncForm = mouthForm[i];
                model.lipSyncOpen = mouthOpen[i];
                Thread.sleep(stepMs);
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag. The mouth is still closed below.
            Thread.currentThread().interrupt();
        }
        // The mouth closes after a normal end, an early stop or an interrupt.
        model.lipSyncOpen = 0;
        model.lipSyncForm = 0;
        model.lipSyncActive = false;
        // Only the line that is still the current one ends the playing state.
        if (manager.voiceThread == Thread.currentThread()) {
            manager.voicePlaying = false;
        }
    }
}
