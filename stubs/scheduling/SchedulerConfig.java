/*
 * Stand-in for DataTransport's SchedulerConfig: the upload timing of each priority; only its type
 * is used (CompatHelper's provider role).
 */
package scheduling;

public abstract class SchedulerConfig {
}
