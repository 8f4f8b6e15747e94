/*
 * Stand-in for Play services' Api.ClientKey (play-services-base, not served here): the key of the
 * ClientTelemetry API in CompatHelper's kind 21; only its type is used.
 */
package apikeys;

public final class ApiKey {
}
