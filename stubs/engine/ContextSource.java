/*
 * Stand-in for Ktor's HttpClientEngineBase as androidx.lifecycle.P_2 reads it (its dispatcher
 * context and its engine name, which Ktor keeps private).
 */
package engine;

import kotlin.coroutines.CoroutineContext;

public interface ContextSource {
    CoroutineContext getContext();

    String getName();
}
