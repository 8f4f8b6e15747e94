/*
 * Stand-in for DataTransport's LogEventDropped.Reason: why events were dropped (the spelling of the
 * constant is the code's).
 */
package app.config;

public enum PayloadErrorCode {
    REASON_UNKNOWN,
    MESSAGE_TOO_OLD,
    CACHE_FULL,
    PAYLOAD_TOO_BIG,
    MAX_RETRIES_REACHED,
    INVALID_PAYLOD,
    SERVER_ERROR
}
