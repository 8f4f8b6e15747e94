/*
 * Stand-in for DataTransport's storage metrics (StorageMetrics), the type of app.config.Options.cache.
 */
package app.config;

public final class Cache {
}
