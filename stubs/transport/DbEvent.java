/*
 * Stand-in for DataTransport's dropped-event record (LogEventDropped with its log source): how many
 * events of one log source were dropped, and why.
 */
package transport;

import app.config.PayloadErrorCode;

public final class DbEvent {
    public final long count;
    public final String logSource;
    public final PayloadErrorCode reason;

    public DbEvent(long count, String logSource, PayloadErrorCode reason) {
        this.count = count;
        this.logSource = logSource;
        this.reason = reason;
    }
}
