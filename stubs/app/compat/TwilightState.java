/*
 * Stand-in for AppCompat's TwilightManager.TwilightState (private in AppCompat): the day/night
 * state that CompatHelper's TwilightManager role starts with; only its creation is used.
 */
package app.compat;

public final class TwilightState {
}
