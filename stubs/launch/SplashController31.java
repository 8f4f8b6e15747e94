/*
 * Stand-in for core-splashscreen's API 31 implementation; on this host it holds the content the
 * same way as SplashController.
 */
package launch;

import android.app.Activity;

public class SplashController31 extends SplashController {
    public SplashController31(Activity activity) {
        super(activity);
    }
}
