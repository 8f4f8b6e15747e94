/*
 * Stand-in for DataTransport's client-metrics time window (TimeWindow), the type of
 * app.config.Settings.source; not the app's audio session.
 */
package app.config;

public final class AudioSession {
}
