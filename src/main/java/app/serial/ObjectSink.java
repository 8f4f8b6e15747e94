/*
 * A subtype of Sink that declares no methods of its own.
 */
package app.serial;

public interface ObjectSink extends Sink {}
