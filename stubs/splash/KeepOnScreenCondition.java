/*
 * Stand-in for core-splashscreen's keep-on-screen condition (SplashScreen.KeepOnScreenCondition),
 * true keeps the splash on screen.
 */
package splash;

public interface KeepOnScreenCondition {
    boolean shouldKeepOnScreen();
}
