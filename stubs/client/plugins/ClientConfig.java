/*
 * Stand-in for Ktor's HttpClientConfig as the client.plugins fragments read it: whether responses
 * must succeed, and the configuration block of each plugin by its key (private in Ktor).
 */
package client.plugins;

import java.util.LinkedHashMap;
import java.util.Map;

public class ClientConfig {
    public boolean expectSuccess;
    public final Map<Object, Object> pluginConfigurations = new LinkedHashMap<>();
}
