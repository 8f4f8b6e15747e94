package ame.project.claudiame.Core.Ai;

//holds the configuration status and the selected ai service
public class AIConfig {
    /**
     * True only when exactly one service is selected and its key passed the length check in
     * getConfigStatus.
     */
    private boolean status;

    /**
     * Holds the service name ("openai" or "palm2") when status is true, otherwise a human-readable
     * reason.
     */
    private String mesasges;

    public AIConfig(boolean status, String mesasges) {
        this.status = status;
        this.mesasges = mesasges;
    }

    public String getMesasges() {
        return mesasges;
    }

    public boolean getStatus() {
        return status;
    }
}
