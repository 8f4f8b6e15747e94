/*
 * Stand-in for core-splashscreen's SplashScreen (its pre-API-31 implementation), which needs
 * resources of API 31 that this build's aapt cannot link. install() keeps the activity's theme;
 * setKeepOnScreenCondition holds the first frame of the content, as the real one does, while the condition
 * says to keep the splash on screen.
 */
package launch;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

import splash.KeepOnScreenCondition;

public class SplashController {
    protected final Activity activity;

    public SplashController(Activity activity) {
        this.activity = activity;
    }

    /**
     * Does nothing, unlike the library's, which applies postSplashScreenTheme.
     */
    public void install() {
    }

    public void setKeepOnScreenCondition(final KeepOnScreenCondition condition) {
        final View content = activity.findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (condition.shouldKeepOnScreen()) {
                    return false;
                }
                content.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }
}
