/*
 * Stand-in for Play services' Api.AbstractClientBuilder (play-services-base, not served here): the
 * client builder of the ClientTelemetry API in CompatHelper's kind 21; only its type is used.
 */
package telemetry;

public abstract class TelemetryClientBuilder {
}
