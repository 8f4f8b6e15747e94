/*
 * Launches HomeScreen under Robolectric and drives its LAppView renderer by hand: surface() runs
 * the surface callbacks, and frames(n) draws n frames 33 ms apart on the main looper. A GL10 built
 * with java.lang.reflect.Proxy records each call as text, so tests can assert on texture uploads
 * and draws. Taps map a mesh's points through the model, view and projection matrices to screen
 * coordinates, and tilts send accelerometer and magnetic-field events. UtilsEvent posts on the
 * default EventBus are collected, and ConfigStore holds the settings that taps read and change.
 */
package live2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import ame.project.claudiame.Activity.HomeScreen;
import ame.project.claudiame.Launch;
import ame.project.claudiame.R;

import app.sensor.SensorTracker;
import config.ConfigStore;
import pairs.UtilsEvent;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;
import javax.microedition.khronos.opengles.GL10;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** The character on the home screen, from the start: the renderer's callbacks driven with a GL10 that records its calls. */
@RunWith(RobolectricTestRunner.class)
public class CharacterTest {
    /**
     * ConfigStore keys for the model setting and for the head-tap flag, which a head tap sets to
     * "1" when it starts listening and to "0" when it stops.
     */
    static final String MODEL = "4D6F64656C", HEAD_TAP = "48656164546170";
    final List<String> gl = new ArrayList<>();
    final List<String> events = new ArrayList<>();
    /**
     * Records each call as its name followed by the arguments joined by commas, with numbers by
     * value and anything else as "_"; for example, glDrawArrays(6, 0, 4) records "glDrawArrays
     * 6,0,4".
     */
    final GL10 gl10 = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, (p, m, a) -> {
        StringBuilder call = new StringBuilder(m.getName());
        for (int i = 0; a != null && i < a.length; i++) {
            call.append(i == 0 ? " " : ",").append(a[i] instanceof Number ? a[i] : "_");
        }
        // Writes an id at the given offset of the caller's array: 100 plus the count of calls
        // recorded so far, which is never 0 and differs between calls.
        if (m.getName().equals("glGenTextures")) {
            ((int[]) a[1])[(int) a[2]] = 100 + gl.size();
        }
        gl.add(call.toString());
        // Returns 0 for int, false for boolean, and null for void and object returns.
        return m.getReturnType() == int.class ? 0 : m.getReturnType() == boolean.class ? false : null;
    });
    SensorManager sensors;
    HomeScreen home;
    LAppView view;

    @Subscribe
    public void on(UtilsEvent event) {
        events.add(event.first + ":" + event.second);
    }

    @Before
    public void start() {
        // The sensor tracker's gravity fields and the last expression are static, so they are
        // reset before each test; otherwise one test's tilt or expression would carry into the
        // next.
        SensorTracker.gravityX = SensorTracker.gravityY = SensorTracker.gravityZ = SensorTracker.maxGravityX = SensorTracker.maxGravityY
                = SensorTracker.maxGravityZ = SensorTracker.prevGravityX = SensorTracker.prevGravityY = SensorTracker.prevGravityZ = SensorTracker.filteredMagnitude = 0;
        LAppModel.lastExpression = null;
        sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Both sensors are added before launch, and tilt() feeds both of them.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        home = Launch.home();
        view = home.live2DView;
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(this);
        // home is unregistered as well, so it does not stay on the shared default bus after the
        // test.
        EventBus.getDefault().unregister(home);
    }

    void surface() {
        // The surface is sized to the view's laid-out width and height.
        view.renderer.onSurfaceCreated(gl10, null);
        view.renderer.onSurfaceChanged(gl10, view.getWidth(), view.getHeight());
    }

    void frames(int n) {
        for (int i = 0; i < n; i++) {
            // The record is cleared on each frame, so after frames(n) gl holds only the calls of
            // the last frame.
            gl.clear();
            view.renderer.onDrawFrame(gl10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
        }
    }

    void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    void tap(String mesh) {
        tap(mesh, 1);
    }

    /** A finger's taps (two make a double tap) on the middle of the model's mesh, then the frames that play out the motion they start. */
    void tap(String mesh, int taps) {
        // Takes the midpoint of the mesh's first and third transformed points, maps it through the
        // model matrix and then the view matrix, and undoes the projection's x and y scale and
        // offset to get screen coordinates.
        LAppModel model = view.manager.getModel(0);
        float[] p = model.modelData.getTransformedPoints(mesh);
        float x = view.viewMatrix.transformX(model.modelMatrix.transformX((p[0] + p[4]) / 2));
        float y = view.viewMatrix.transformY(model.modelMatrix.transformY((p[1] + p[5]) / 2));
        x = (x - view.projection.values[12]) / view.projection.values[0];
        y = (y - view.projection.values[13]) / view.projection.values[5];
        events.clear();
        for (int i = 0; i < taps; i++) {
            // Waits i*100 ms before each tap, so 0 before the first and 100 before the second; two
            // taps make a double tap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(i * 100));
            touch(MotionEvent.ACTION_DOWN, x, y);
            touch(MotionEvent.ACTION_UP, x, y);
        }
        // The 400 ms after the last tap let delayed tap handling and the motion start run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    int priority() {
        return view.manager.getModel(0).motionManager.currentPriority;
    }

    void tilt(float x, float y, float z) {
        // Each tilt is one accelerometer reading followed by the same magnetic-field reading (0,
        // 30, -30).
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{x, y, z}).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD)).setValues(new float[]{0, 30, -30}).build());
    }

    @Test
    public void homeScreenDrawsTheBackgroundThenFadesTheBuiltInModelIn() throws Exception {
        assertSame(view, ((android.view.ViewGroup) home.findViewById(R.id.home)).getChildAt(0));
        assertSame(HomeScreen.live2DManager(), view.manager);
        // a voice line before the first frame has loaded the model: no mouth to move
        view.manager.startLipSync(500, "hi");
        assertFalse(view.manager.voicePlaying);
        surface();
        // Creating the surface uploads the background as a 64x64 texture.
        assertTrue(gl.contains("glTexImage2D 3553,0,6408,64,64,0,6408,5121,_"));
        frames(1);
        LAppModel model = view.manager.getModel(0);
        assertEquals("Built-in", ((app.json.JsonValue) model.tag.host).getField("name").format(""));
        // The first frame uploads seven 16x16 textures for the built-in model; the reload test
        // later counts the same seven.
        assertEquals(7, Collections.frequency(gl, "glTexImage2D 3553,0,6408,16,16,0,6408,5121,_"));
        assertTrue(gl.contains("glDrawElements 4,6,5123,_"));
        // One frame into the fade-in, alpha is 0.1 and hit tests fail; ten more frames bring it to
        // 1, and the body hit test then succeeds.
        assertEquals(0.1f, model.alpha, 0.001f);
        assertFalse(model.hitTest("body", 0, -0.8f));
        frames(10);
        assertEquals(1f, model.alpha, 0);
        assertTrue(model.hitTest("body", 0, -0.8f));
        // Nine quads in the last frame alone, since frames() clears the record on each frame.
        assertEquals(9, Collections.frequency(gl, "glDrawArrays 6,0,4"));
        assertTrue(gl.contains("glColor4f 1.0,1.0,1.0,1.0"));

        // a picture picked from the gallery is the background from the next surface on: a wide one fills the height
        File picked = new File(home.getCacheDir(), "picked.png");
        ImageIO.write(new BufferedImage(30, 10, BufferedImage.TYPE_INT_RGB), "png", picked);
        home.imagePicker.onActivityResult(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)), null);
        surface();
        assertTrue(gl.contains("glTexImage2D 3553,0,6408,30,10,0,6408,5121,_"));
        // The 3:1 picture, centred at a height of 5 from top 2.5, is 15 wide, so its left edge is
        // -7.5.
        assertEquals(-7.5f, view.renderer.background.left, 0.001f);
        assertEquals(2.5f, view.renderer.background.top, 0.001f);
    }

    @Test
    public void dragTurnsTheModelTowardsTheFingerAndBackOnRelease() {
        surface();
        // Eleven frames finish the fade-in, so the model reacts to input.
        frames(11);
        LAppModel model = view.manager.getModel(0);
        // A finger at the right edge and mid-height gives a drag target of x 1 and y 0.
        touch(MotionEvent.ACTION_DOWN, view.getWidth(), view.getHeight() / 2f);
        frames(2);
        assertEquals(1f, view.drag.targetX, 0.001f);
        // The model's drag value eases toward the target: between 0 and 0.1 after two frames, and
        // at 1 after forty more.
        assertTrue(model.dragX > 0 && model.dragX < 0.1f);
        frames(40);
        assertEquals(1f, model.dragX, 0.01f);
        assertEquals(0f, model.dragY, 0.01f);
        // Turned fully right, the model's horizontal angle parameter is above 20.
        assertTrue(model.modelData.getValue("PARAM_ANGLE_X") > 20);
        touch(MotionEvent.ACTION_UP, view.getWidth(), view.getHeight() / 2f);
        // After the release it eases back to 0.
        frames(60);
        assertEquals(0f, model.dragX, 0.01f);
    }

    @Test
    public void tiltLeansTheModelAndTheBackgroundAndAShakePlaysTheShakeMotion() {
        surface();
        frames(11);
        LAppModel model = view.manager.getModel(0);
        // A reading of x -4.9 and z -8.5 settles at an accelX of 0.5, and the renderer's offsetX
        // takes the same value.
        tilt(-4.9f, 0, -8.5f);
        frames(40);
        assertEquals(0.5f, model.accelX, 0.01f);
        assertEquals(model.accelX, view.renderer.offsetX, 0);
        String shift = gl.stream().filter(c -> c.startsWith("glTranslatef")).findFirst().get();
        // The first translation in the frame is -0.125, a quarter of the 0.5 offset with its sign
        // reversed.
        assertEquals(-0.125f, Float.parseFloat(shift.split("[ ,]")[1]), 0.005f);
        // While only tilted, the motion priority stays at 1.
        assertEquals(1, priority());
        // A large reading counts as a shake: the shake motion runs at priority 3 and the filtered
        // magnitude is reset to 0.
        tilt(40, 40, 0);
        frames(1);
        assertEquals(3, priority());
        assertEquals(0f, SensorTracker.filteredMagnitude, 0);
    }

    @Test
    public void tapsAreRoutedByHitArea() {
        surface();
        frames(11);
        // The first head tap posts liveSystem:head, sets the head-tap key to "1" and starts a
        // priority-2 motion.
        tap("D_REF.HEAD");
        assertEquals(Collections.singletonList("liveSystem:head"), events.subList(0, 1));
        assertEquals("1", ConfigStore.get(HEAD_TAP));
        assertEquals(2, priority());
        // Sixty frames let each motion end before the next tap.
        frames(60);
        // With the key at "1", the next head tap posts stop_voice instead, toasts, and sets the
        // key back to "0".
        tap("D_REF.HEAD");
        assertEquals(Collections.singletonList("liveSystem:stop_voice"), events);
        assertEquals("voice stopped", ShadowToast.getTextOfLatestToast());
        assertEquals("0", ConfigStore.get(HEAD_TAP));
        frames(60);
        // Bust and body taps each run a priority-3 motion and post exactly one Utils event, and
        // the body's line differs from the bust's.
        tap("D_REF.BUST");
        assertEquals(3, priority());
        assertEquals(1, events.size());
        assertTrue(events.get(0).startsWith("Utils:"));
        String bustLine = events.get(0);
        frames(60);
        tap("D_REF.BODY");
        assertEquals(3, priority());
        assertEquals(1, events.size());
        assertTrue(events.get(0).startsWith("Utils:") && !events.get(0).equals(bustLine));
        frames(60);
        // A shoulder tap runs a priority-2 motion and posts nothing.
        tap("D_REF.SHOULDER");
        assertEquals(2, priority());
        assertTrue(events.isEmpty());
        // a double tap on the head is one tap: it turns listening on
        frames(60);
        tap("D_REF.HEAD", 2);
        assertEquals("1", ConfigStore.get(HEAD_TAP));
    }

    @Test
    public void tapsAreIgnoredWhileTheModelFadesInWhileLoadingAndWithTouchOff() {
        surface();
        // After one frame the model is still fading in, so the tap posts nothing.
        frames(1);
        tap("D_REF.BODY");
        assertTrue(events.isEmpty());
        frames(10);
        // While loading_animation holds "loading", taps are ignored; the value "null" ends that.
        ConfigStore.put("loading_animation", "loading");
        tap("D_REF.BODY");
        assertTrue(events.isEmpty());
        ConfigStore.put("loading_animation", "null");
        // With TouchStatus set to "null", touch is off: no events are posted and the priority
        // stays at 1.
        ConfigStore.put("TouchStatus", "null");
        tap("D_REF.BODY");
        assertTrue(events.isEmpty());
        assertEquals(1, priority());
        // with the background services on, a head tap stops them when a head tap started them, else starts them
        ConfigStore.put("TouchStatus", "enable");
        ConfigStore.put("Background Services", "11");
        ConfigStore.put(HEAD_TAP, "1");
        tap("D_REF.HEAD");
        assertEquals(Collections.singletonList("liveSystem:stop_services"), events);
        assertEquals("voice services stopped", ShadowToast.getTextOfLatestToast());
        assertEquals("0", ConfigStore.get(HEAD_TAP));
        // With the key back at "0", the next head tap starts the services with liveSystem:head.
        frames(60);
        tap("D_REF.HEAD");
        assertEquals("liveSystem:head", events.get(0));
    }

    @Test
    public void changingTheModelSettingReloadsTheModelOnTheNextFrame() throws Exception {
        surface();
        frames(11);
        LAppModel builtIn = view.manager.getModel(0);
        File assets = new File(home.getExternalFilesDir(null), "Assets");
        assets.mkdirs();
        // A minimal mod: a setting with one texture and a body hit area on D_ALL, a 400x200 text
        // model with one mesh covering it, and an 8x4 texture.
        Files.write(new File(assets, "Mod.json").toPath(), ("{\"type\":\"Live2D Model Setting\",\"name\":\"Mod\",\"model\":\"mod.moc\","
                + "\"textures\":[\"mod.png\"],\"hit_areas\":[{\"name\":\"body\",\"id\":\"D_ALL\"}]}").getBytes());
        Files.write(new File(assets, "mod.moc").toPath(), "canvas 400 200\npart P\nmesh D_ALL 0 DST_BASE 0 0 400 200\n".getBytes());
        ImageIO.write(new BufferedImage(8, 4, BufferedImage.TYPE_INT_ARGB), "png", new File(assets, "mod.png"));
        ConfigStore.put(MODEL, "Mod.json");
        // The mod's setting file name is also a ConfigStore key holding 16 numbers; its leading 2
        // shows up below as viewMatrix.values[0].
        ConfigStore.put("Mod.json", "2,0,0,0,0,2,0,0,0,0,1,0,0.5,0,0,1");
        // After idling, resetModelMatrix has hidden the scale control and applied the stored
        // matrix, but the model object stays the same until a frame runs.
        HomeScreen.getScale().setVisibility(View.VISIBLE);
        HomeScreen.live2DManager().resetModelMatrix();
        // the loading state asks for an expression between the reset and the reload: the next model shows it
        view.manager.setExpressions("happy");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, HomeScreen.getScale().getVisibility());
        assertEquals(2f, view.viewMatrix.values[0], 0);
        assertSame(builtIn, view.manager.getModel(0));
        // The next frame swaps in the mod: the built-in's seven textures are deleted in one call
        // and the 8x4 texture is uploaded.
        frames(1);
        LAppModel mod = view.manager.getModel(0);
        assertNotSame(builtIn, mod);
        assertTrue(gl.contains("glDeleteTextures 7,_,0"));
        assertTrue(gl.contains("glTexImage2D 3553,0,6408,8,4,0,6408,5121,_"));
        frames(10);
        // D_ALL is the mod's body hit area, so a tap on it posts a Utils event, as a body tap does
        // on the built-in.
        tap("D_ALL");
        assertTrue(events.get(0).startsWith("Utils:"));

        // Setting the key back to "4" and resetting restores a scale of 1 and the built-in's seven
        // textures, with PARAM_MOUTH_FORM at 1.
        ConfigStore.put(MODEL, "4");
        HomeScreen.live2DManager().resetModelMatrix();
        frames(20);
        LAppModel back = view.manager.getModel(0);
        assertEquals(1f, view.viewMatrix.values[0], 0);
        assertEquals(7, back.modelData.textures.length);
        assertEquals(1f, back.modelData.getValue("PARAM_MOUTH_FORM"), 0);

        // a mod whose files are gone: the model stays hidden and taps find nothing
        ConfigStore.put(MODEL, "Gone.json");
        HomeScreen.live2DManager().resetModelMatrix();
        frames(2);
        assertFalse(view.manager.getModel(0).visible);
        assertNull(view.manager.getModel(0).modelData);
        assertFalse(view.manager.getModel(0).hitTest("body", 0, 0));
    }
}
