/*
 * Stand-in for Ktor's HttpCallValidatorConfig as client.plugins.DispatchLambda fills it (its
 * expectSuccess flag and its response validators are internal in Ktor).
 */
package features;

import java.util.ArrayList;
import java.util.List;

public class ValidatorConfig {
    public boolean expectSuccess = true;
    public final List<Object> responseValidators = new ArrayList<>();
}
