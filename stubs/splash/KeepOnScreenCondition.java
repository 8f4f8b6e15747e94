/*
 * Stand-in for core-splashscreen's keep-on-screen condition (SplashScreen.KeepOnScreenCondition),
 * under the name the code uses: true keeps the splash on screen.
 */
package splash;

public interface ExitCondition {
    boolean isSplashDismissed();
}
