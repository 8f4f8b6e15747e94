/*
 * Checks that PipelineSuspendLambda, invoked as a step of a response pipeline, lets a failure from
 * the rest of the pipeline escape. It also raises that failure to the handlers registered for
 * Ktor's HttpResponseReceiveFailed event on the Client's monitor. The call and response are
 * allocated without running their constructors, and the handler list is put straight into the
 * monitor's handler map. The PipelineContext is an anonymous one whose proceed methods throw. The
 * test expects exactly one raised event that carries the same response and the same exception.
 */
package client.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import io.ktor.client.call.HttpClientCall;
import io.ktor.client.statement.DefaultHttpResponse;
import io.ktor.client.statement.HttpResponse;
import io.ktor.client.utils.ClientEventsKt;
import io.ktor.client.utils.HttpResponseReceiveFail;
import io.ktor.util.pipeline.PipelineContext;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.internal.LockFreeLinkedListHead;

import org.junit.Test;

public class PipelineSuspendLambdaTest {
    /** An object made without its constructor: a call and a response that no engine has produced. */
    static Object allocate(Class<?> type) throws Exception {
        // Reaches sun.misc.Unsafe reflectively through its theUnsafe field; allocateInstance runs
        // no constructor, so every field keeps its default value.
        Class<?> unsafe = Class.forName("sun.misc.Unsafe");
        Field field = unsafe.getDeclaredField("theUnsafe");
        field.setAccessible(true);
        return unsafe.getMethod("allocateInstance", Class.class).invoke(field.get(null), type);
    }

    @Test
    public void aFailureLaterInTheResponsePipelineIsRaisedToTheReceiveFailedHandlers() throws Exception {
        HttpClientCall call = (HttpClientCall) allocate(HttpClientCall.class);
        HttpResponse response = (HttpResponse) allocate(DefaultHttpResponse.class);
        // The response is attached to the call so that the raised event can carry it.
        call.setResponse$ktor_client_core(response);
        Client client = new Client(GlobalScope.INSTANCE);
        List<HttpResponseReceiveFail> raised = new ArrayList<>();
        LockFreeLinkedListHead handlers = new LockFreeLinkedListHead();
        // Records each event delivered to the handler; returning Unit ends the handler call.
        handlers.addLast(new Client.Handler(event -> {
            raised.add((HttpResponseReceiveFail) event);
            return Unit.INSTANCE;
        }), 0);
        // Registered under the receive-failed event definition, so only that event reaches this
        // list.
        client.getMonitor().getHandlers().put(ClientEventsKt.getHttpResponseReceiveFailed(), handlers);
        IllegalStateException failure = new IllegalStateException("a later interceptor fails");
        PipelineContext<Object, Object> context = new PipelineContext<Object, Object>(call) {
            public Object getSubject() { return "body"; }
            public void setSubject(Object subject) {}
            public void finish() {}
            // Both proceed paths throw the same exception, so whichever one the lambda takes, the
            // later pipeline fails.
            public Object proceedWith(Object subject, Continuation<? super Object> continuation) { throw failure; }
            public Object proceed(Continuation<? super Object> continuation) { throw failure; }
            public Object execute$ktor_utils(Object subject, Continuation<? super Object> continuation) { return subject; }
            public CoroutineContext getCoroutineContext() { return EmptyCoroutineContext.INSTANCE; }
        };
        Continuation<Object> done = new Continuation<Object>() {
            public CoroutineContext getContext() { return EmptyCoroutineContext.INSTANCE; }
            public void resumeWith(Object result) {}
        };
        try {
            // Invoked directly with the context, the subject "body" and a continuation that does
            // nothing; the exception must escape.
            new PipelineSuspendLambda(client, null, 0).invoke(context, "body", done);
            fail();
        } catch (IllegalStateException e) {
            // The very same exception object must escape, not a wrapper around it.
            assertSame(failure, e);
        }
        assertEquals(1, raised.size());
        assertSame(response, raised.get(0).getResponse());
        assertSame(failure, raised.get(0).getCause());
    }
}
