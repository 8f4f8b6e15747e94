package ame.project.claudiame;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.speech.RecognitionService;

import ame.project.claudiame.Activity.HomeScreen;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import live2d.LAppModel;
import live2d.LAppView;

import app.audio.AudioPlayer;

import java.time.Duration;

import org.greenrobot.eventbus.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as a user does: the launcher on a GL ES 2.0 device, then the HomeScreen it opens after 3 s. */
public final class Launch {
    /**
     * The high 16 bits are the major version and the low 16 bits the minor, so 0x20000 is 2.0.
     */
    public static void glEs(int version) {
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = version;
        shadowOf(am).setDeviceConfigurationInfo(info);
    }

    /** The intent the splash starts after its 3 s hold. */
    public static Intent splashToHome() {
        glEs(0x20000);
        // The splash holds for 3 s and then starts HomeScreen. The intent it started is returned.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return shadowOf(splash).getNextStartedActivity();
    }

    public static HomeScreen home() {
        // a screen of an earlier test in this sandbox stays on the shared bus unless it is taken off
        HomeScreen earlier = HomeScreen.homeScreen();
        if (earlier != null && EventBus.getDefault().isRegistered(earlier)) {
            EventBus.getDefault().unregister(earlier);
        }
        // a device with a speech recognition service, as the voice parts expect
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.serviceInfo = new ServiceInfo();
        recognizer.serviceInfo.packageName = "recognizer";
        recognizer.serviceInfo.name = "recognizer.Service";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), recognizer);
        // HomeScreen is built from the splash's own intent, as the app opens it.
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class, splashToHome()).setup().get();
        home.comment.setQuestion("null"); // the last question is static: a new process starts without one
        AudioPlayer.lastPlayTime = 0; // so is the time of the last sound
        // One second lets the work posted during startup run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return home;
    }

    /** Draws the first frames through the renderer's callbacks (a GL10 that does nothing), so the character is loaded and greets. */
    public static LAppModel showCharacter(HomeScreen home) {
        // Texture names start at 1 because 0 is the GL name for no texture.
        int[] nextTexture = {1};
        // Each glGenTextures call fills the requested slot with the next name.
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, (proxy, method, args) -> {
            if (method.getName().equals("glGenTextures")) {
                ((int[]) args[1])[(int) args[2]] = nextTexture[0]++;
            }
            // A proxy must return a value for int and boolean methods, or unboxing null throws.
            // Every other method gets null.
            return method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? false : null;
        });
        LAppView view = home.live2DView;
        // The order matters: the surface is created, then sized to the view, then frames are
        // drawn.
        view.renderer.onSurfaceCreated(gl, null);
        view.renderer.onSurfaceChanged(gl, view.getWidth(), view.getHeight());
        // Fifteen frames about 33 ms apart, roughly half a second at 30 frames a second.
        for (int frame = 0; frame < 15; frame++) {
            view.renderer.onDrawFrame(gl);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
        }
        // the first load greets: the user waits for the greeting to type itself, and its sound is
        // taken as over 3 s ago, as it is by the time a user taps or asks
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AudioPlayer.lastPlayTime = 0;
        return view.manager.getModel(0);
    }
}
