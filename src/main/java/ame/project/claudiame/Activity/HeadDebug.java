package ame.project.claudiame.Activity;

/**
 * Whether voice listening was turned on by a head tap (the hex("HeadTap") setting is "1").
 */
public final class HeadDebug {
    /**
     * Read once when built, so a later change of the setting is not seen by this object.
     */
    private final boolean status;

    public HeadDebug(boolean status) {
        this.status = status;
    }

    public boolean getStatus() {
        return status;
    }
}
