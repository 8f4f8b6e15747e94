/*
 * Stand-in for DataTransport's ClientMetrics.Builder: collects the dropped-event counts per log
 * source and builds the client metrics (the app's copy of ClientMetrics is app.config.Settings).
 */
package tasks;

import java.util.ArrayList;
import java.util.List;

import app.config.Settings;

public final class MetricsBuilder {
    public final List<Object> logSourceMetrics = new ArrayList<>();

    public Settings build() {
        return new Settings(null, new ArrayList<>(logSourceMetrics), null, "");
    }
}
