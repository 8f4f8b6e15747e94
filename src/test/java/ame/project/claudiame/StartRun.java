package ame.project.claudiame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start run (not part of the test suite): launches the app from its launcher activity on
 * Robolectric, as a device with GL ES 2.0, and walks the start. Run it with
 * mvn -B test -Dtest=StartRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {
    static void step(String what, Activity front) throws IOException {
        System.out.println("[start] " + what + ": in front " + front.getClass().getSimpleName());
        View root = front.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-" + front.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] saved " + png.getPath());
    }

    @Test
    public void start() throws IOException {
        Launch.glEs(0x20000);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        step("launch", splash);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("[start] after 3 s the splash starts " + next.getComponent().getShortClassName()
                + (splash.isFinishing() ? " and finishes" : ""));
        Activity home = Robolectric.buildActivity(ame.project.claudiame.Activity.HomeScreen.class, next).setup().get();
        step("after 3 s", home);
    }
}
