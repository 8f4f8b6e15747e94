/*
 * Stand-in for Ktor's BlockingAdapter (ktor-io, io.ktor.utils.io.jvm.javaio) as
 * client.plugins.DispatchLambda reads it: b is the continuation that ends the blocking adapter,
 * resumed with the failure of the parent job (private in Ktor).
 */
package io.ktor.utils.io.jvm.javaio;

import kotlin.coroutines.Continuation;

public class c_2 {
    public final Continuation<Object> b;

    public c_2(Continuation<Object> b) {
        this.b = b;
    }
}
