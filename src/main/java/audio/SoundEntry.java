package audio;

/**
 * One voice line picked from a bundled sound folder's config.ame: the sound file to play and the
 * id of its line in the controller's text table.
 */
public final class SoundEntry {
    public final String fileName;
    /**
     * From the file name's digits, else the line's 1-based place among non-blank lines.
     */
    public final int messageId;

    public SoundEntry(String fileName, int messageId) {
        this.fileName = fileName;
        this.messageId = messageId;
    }
}
