/*
 * Another Sink subtype that adds no methods and only narrows the type.
 */
package app.serial;

public interface ObjectWriter extends Sink {}
