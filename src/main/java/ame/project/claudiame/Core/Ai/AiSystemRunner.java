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
        int mode = this.mode;
        AiSystem aiSystem = this.system;
        // Mode 0 starts message rotation; any other value starts audio rotation.
        switch (mode) {
            case 0:
                AiSystem.startMessageRotation(aiSystem);
                return;
            default:
                AiSystem.startAudioRotation(aiSystem);
                return;
        }
    }
}
