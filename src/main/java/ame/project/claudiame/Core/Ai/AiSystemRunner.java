/*
 * Runnable that holds an AiSystem until run, then makes one static AiSystem start call: mode 0
 * starts the message rotation, and every other mode value starts the audio rotation.
 */
package ame.project.claudiame.Core.Ai;

public final class AiSystemRunner implements Runnable {
    public final int mode;
    public final AiSystem system;

    public AiSystemRunner(AiSystem system, int mode) {
        this.mode = mode;
        this.system = system;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                AiSystem.startMessageRotation(system);
                return;
            default:
                AiSystem.startAudioRotation(system);
                return;
        }
    }
}
