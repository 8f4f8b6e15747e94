/*
 * Stand-in for DataTransport's SchedulerConfig.ConfigValue (AutoValue): the delay, the longest
 * allowed delay and the flags of one priority, as CompatHelper's builder role builds it.
 */
package schedule;

import java.util.Set;

public final class ScheduleConfig {
    public final Long delta;
    public final Long maxAllowedDelay;
    public final Set<?> flags;

    public ScheduleConfig(Long delta, Long maxAllowedDelay, Set<?> flags) {
        this.delta = delta;
        this.maxAllowedDelay = maxAllowedDelay;
        this.flags = flags;
    }
}
