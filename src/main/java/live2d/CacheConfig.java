/*
 * Holds the loaded models and drives them each frame. The renderer calls onSurfaceChanged and
 * updateFrame on the GL thread, and the gesture listener sends taps, in view coordinates, to
 * onTapEvent. A rebuild is asked for through needsReload: resetModelMatrix sets it, and the next
 * updateFrame releases the old models and loads a fresh one into slot 0. Each frame also eases the
 * drag point toward its target, smooths gravity readings into parallax offsets, starts shake
 * motions and copies these values into every model. startLipSync turns text into two per-character
 * arrays, which a separate thread plays against the first model.
 */
package live2d;

import ame.project.claudiame.Activity.HomeScreen;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.audio.SoundPlayer;
import app.solver.SolverFlags;
import app.sensor.SensorTracker;
import app.ui.UiUtils;

import math.Matrix4x4;
import model.DragState;
import model.ModelBase;
import model.ModelTransform;
import model.ViewMatrix;
import pairs.UtilsEvent;

import motion.MotionManager;

import java.util.ArrayList;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

import config.ConfigStore;

import org.greenrobot.eventbus.EventBus;

public final class CacheConfig {

    /**
     * Set by resetModelMatrix and cleared by updateFrame, which rebuilds the model list on the
     * frame that sees it true.
     */
    public boolean needsReload;
    public LAppView view;
    /**
     * Holds LAppModel objects, read through getModel, which returns null past the end; each reload
     * empties it and adds one new model.
     */
    public final ArrayList models;
    /**
     * Lip sync thread started last; startLipSync joins it before it starts another.
     */
    public Thread voiceThread;
    /**
     * True from the start of a lip sync thread until the next startLipSync clears it to stop that
     * run.
     */
    public boolean voicePlaying;
    /** Run once on the main thread after the first model has loaded: the start's greeting, which moves its mouth. */
    public Runnable welcome;

    /**
     * The banner prints only on the first construction, because the shared flag is switched off
     * after printing. The logger is installed before any model exists.
     */
    public CacheConfig() {
        voicePlaying = false;
        if (SolverFlags.enabled) {
            System.out.printf("Live2D version %s ", "2.0.06");
            SolverFlags.enabled = false;
            System.out.printf("for Java\n");
        }
        ConfigStore.logger = new Live2DLogger();
        models = new ArrayList();
    }

    /**
     * Plays lip sync for text over durationMs on its own thread, driving model 0. Both arrays have
     * one entry per character of text, and they are passed with the first model to LipSyncTask.
     */
    public final void startLipSync(int durationMs, String text) {
        // Ends any previous run: the flag is cleared, the caller blocks until that thread ends,
        // and the first model's lip-sync flag is reset.
        if (voicePlaying) {
            voicePlaying = false;
            try {
                voiceThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            ModelBase firstModel = getModel(0);
            if (firstModel != null) {
                firstModel.lipSyncActive = false;
            }
        }

        // per-letter mouth values handed to the lip sync thread
        HashMap vowelOpenRates = new HashMap();
        vowelOpenRates.put('a', -0.34f);
        vowelOpenRates.put('b', -0.34f);
        vowelOpenRates.put('c', -0.34f);
        vowelOpenRates.put('d', -0.34f);
        vowelOpenRates.put('e', -0.34f);
        vowelOpenRates.put('f', 0.54f);
        vowelOpenRates.put('g', 0.3f);
        vowelOpenRates.put('h', 0.3f);
        vowelOpenRates.put('i', -0.3f);
        vowelOpenRates.put('j', 0.21f);
        vowelOpenRates.put('k', 0.43f);
        vowelOpenRates.put('l', 0.3f);
        vowelOpenRates.put('m', -0.3f);
        vowelOpenRates.put('n', -0.3f);
        vowelOpenRates.put('o', -1.0f);
        vowelOpenRates.put('p', -0.3f);
        vowelOpenRates.put('q', -0.3f);
        vowelOpenRates.put('r', -0.2f);
        vowelOpenRates.put('s', 0.3f);
        vowelOpenRates.put('t', -0.3f);
        vowelOpenRates.put('u', -1.0f);
        vowelOpenRates.put('v', -0.3f);
        vowelOpenRates.put('w', 0.3f);
        vowelOpenRates.put('x', 0.3f);
        vowelOpenRates.put('y', -0.3f);
        vowelOpenRates.put('z', 0.3f);
        vowelOpenRates.put(' ', 0.0f);
        vowelOpenRates.put('.', 0.0f);
        vowelOpenRates.put(',', 0.0f);
        vowelOpenRates.put('?', 0.0f);

        // Characters missing from the table, including uppercase letters and digits, get 0. For
        // "Hi." the result is [0, -0.3, 0].
        ArrayList openSequence = new ArrayList();
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (vowelOpenRates.containsKey(ch)) {
                openSequence.add((Float) vowelOpenRates.get(Character.valueOf(ch)));
            } else {
                openSequence.add(0.0f);
            }
        }

        float[] openRate = new float[openSequence.size()];
        for (int i = 0; i < openSequence.size(); i++) {
            openRate[i] = (Float) openSequence.get(i);
        }

        // Second per-character table, built the same way; for "Hi." it yields [0, 0.2, 0].
        HashMap letterDamping = new HashMap();
        letterDamping.put('a', 0.2f);
        letterDamping.put('b', 0.4f);
        letterDamping.put('c', 0.6f);
        letterDamping.put('d', 0.8f);
        letterDamping.put('e', 1.0f);
        letterDamping.put('f', 0.8f);
        letterDamping.put('g', 0.6f);
        letterDamping.put('h', 0.4f);
        letterDamping.put('i', 0.2f);
        letterDamping.put('j', 0.4f);
        letterDamping.put('k', 0.6f);
        letterDamping.put('l', 0.8f);
        letterDamping.put('m', 1.0f);
        letterDamping.put('n', 0.8f);
        letterDamping.put('o', 0.6f);
        letterDamping.put('p', 0.4f);
        letterDamping.put('q', 0.2f);
        letterDamping.put('r', 0.4f);
        letterDamping.put('s', 0.6f);
        letterDamping.put('t', 0.8f);
        letterDamping.put('u', 1.0f);
        letterDamping.put('v', 0.8f);
        letterDamping.put('w', 0.6f);
        letterDamping.put('x', 0.4f);
        letterDamping.put('y', 0.2f);
        letterDamping.put('z', 0.2f);
        letterDamping.put(' ', 0.0f);
        letterDamping.put('.', 0.0f);
        letterDamping.put(',', 0.0f);
        letterDamping.put('?', 0.0f);

        ArrayList dampingSequence = new ArrayList();
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (letterDamping.containsKey(ch)) {
                dampingSequence.add((Float) letterDamping.get(Character.valueOf(ch)));
            } else {
                dampingSequence.add(0.0f);
            }
        }

        float[] openPattern = new float[dampingSequence.size()];
        for (int i = 0; i < dampingSequence.size(); i++) {
            openPattern[i] = (Float) dampingSequence.get(i);
        }

        // Looked up again, because the first lookup happens only when a previous run was playing.
        LAppModel firstModel = getModel(0);
        // Before the first frame has loaded a model there is no mouth to move.
        if (firstModel == null) {
            return;
        }
        // The flag is set before the thread starts, and voiceThread and voicePlaying are recorded,
        // so the next call can stop this run.
        firstModel.lipSyncActive = true;
        Thread lipSyncThread = new Thread(new LipSyncTask(this, firstModel, openRate, openPattern, durationMs));
        voiceThread = lipSyncThread;
        voicePlaying = true;
        lipSyncThread.start();
    }

    /**
     * Marks the model for a rebuild on the next frame, hides the scale control, and restores the
     * view matrix from settings.
     */
    public final void resetModelMatrix() {
        needsReload = true;
        // getScale may be null when there is no scale control, in which case nothing is hidden.
        if (HomeScreen.getScale() != null) {
            // posted: onSurfaceChanged calls this on the GL thread, and a view changes only on its own
            HomeScreen.getScale().post(() -> HomeScreen.getScale().setVisibility(View.GONE));
        }
        float[] defaultMatrix = new float[]{
                1.0f, 0.0f, 0.0f, 0.0f,
                0.0f, 1.0f, 0.0f, 0.0f,
                0.0f, 0.0f, 1.0f, 0.0f,
                0.0f, 0.0f, 0.0f, 1.0f
        };

        // stored settings are keyed by the hex form of their name
        byte[] keyBytes = "Model".getBytes();
        StringBuilder hexKey = new StringBuilder();
        for (byte b : keyBytes) {
            hexKey.append(String.format("%02X", b));
        }
        String storedValue = ConfigStore.getString(hexKey.toString());

        // The value "4" selects the identity matrix directly. Any other value is used as the key
        // of a saved float array.
        if (storedValue.equals("4")) {
            view.viewMatrix.setMatrix(defaultMatrix);
        } else {
            Context context = HomeScreen.homeScreen();
            float[] savedMatrix = ConfigStore.getFloatArray(context, storedValue);
            // A missing or empty saved array falls back to the identity matrix.
            if (savedMatrix != null && savedMatrix.length != 0) {
                view.viewMatrix.setMatrix(ConfigStore.getFloatArray(HomeScreen.homeScreen(), storedValue));
            } else {
                view.viewMatrix.setMatrix(defaultMatrix);
            }
        }
    }

    /**
     * A negative index is not checked, so ArrayList.get throws for it.
     */
    public final LAppModel getModel(int index) {
        if (index >= models.size()) {
            return null;
        }
        return (LAppModel) models.get(index);
    }

    /**
     * Sets the view bounds from the surface size and rebuilds the device-to-view projection. With
     * no model loaded yet, it also requests the first load.
     */
    public final void onSurfaceChanged(int width, int height) {
        System.out.println("Live2DManageronSurfaceChanged " + width + " " + height);
        // The x range is fixed at -1..1, and y spans ±height/width. For 1080x1920 this gives top
        // 1.78 and bottom -1.78.
        float ratio = (float) height / width;
        ViewMatrix viewMatrix = view.viewMatrix;
        viewMatrix.left = -1.0f;
        viewMatrix.right = 1.0f;
        viewMatrix.top = ratio;
        viewMatrix.bottom = -ratio;

        float scaleToDevice = Math.abs(-2.0f);
        Matrix4x4 projection = view.projection;
        // Resets projection to identity: indices 0, 5, 10 and 15 are the diagonal of the 4x4
        // array.
        for (int i = 0; i < 16; i++) {
            projection.values[i] = (i % 5 == 0) ? 1.0f : 0.0f;
        }

        // Shifts by half the screen size, so the centre of the screen is the origin.
        float[] positionInverse = new float[]{
                1.0f, 0.0f, 0.0f, 0.0f,
                0.0f, 1.0f, 0.0f, 0.0f,
                0.0f, 0.0f, 1.0f, 0.0f,
                -width / 2.0f, -height / 2.0f, 0.0f, 1.0f
        };
        Matrix4x4.multiply(positionInverse, view.projection.values, view.projection.values);

        // The same factor is used on both axes, which keeps the aspect ratio; y is negated because
        // device y grows downward and view y upward. For width 1080 it is 2/1080 ≈ 0.00185, so the
        // 540-pixel half width spans one unit.
        float normalizedToNDC = scaleToDevice / width;
        float[] scaleInverse = new float[]{
                normalizedToNDC, 0.0f, 0.0f, 0.0f,
                0.0f, -normalizedToNDC, 0.0f, 0.0f,
                0.0f, 0.0f, 1.0f, 0.0f,
                0.0f, 0.0f, 0.0f, 1.0f
        };
        Matrix4x4.multiply(scaleInverse, view.projection.values, view.projection.values);

        // Only the first surface change, before any model exists, requests a load. Later size
        // changes keep the current model.
        if (models.size() == 0) {
            resetModelMatrix();
        }
    }

    /**
     * Starts entry 0 of the "hem" group at priority 3 on every model. The try surrounds the whole
     * loop, so an exception skips the models after the failing one.
     */
    public final void startHemMotion() {
        try {
            for (int i = 0; i < models.size(); i++) {
                ((LAppModel) models.get(i)).startMotion(0, 3, "hem");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setExpressions(String expressionName) {
        for (int i = 0; i < models.size(); i++) {
            System.out.println("Live2DManagerset expressions".concat(expressionName));
            ((LAppModel) models.get(i)).setExpression(expressionName);
        }
    }

    /**
     * Taps come in view coordinates. Each model is tested against four hit areas independently, so
     * one tap inside overlapping areas starts several motions.
     */
    public final void onTapEvent(float x, float y) {
        System.out.println("Live2DManagertapEvent view x:" + x + " y:" + y);
        for (int i = 0; i < models.size(); i++) {
            Context context = view.getContext();
            Log.d("TAG", "TAP TESTED ");
            System.currentTimeMillis();
            // Taps are ignored unless the "loading_animation" setting is the string "null".
            if (!ConfigStore.getString("loading_animation").equals("null")) {
                continue;
            }
            // With TouchStatus other than "enable", taps do nothing. Exceptions are caught per
            // model, so one failure does not affect the others.
            if (ConfigStore.getString("TouchStatus").equals("enable")) {
                try {
                    if (((LAppModel) models.get(i)).hitTest("head", x, y)) {
                        ((LAppModel) models.get(i)).startRandomMotion(2, "tap_head");
                        System.out.println("I TAP HEAD");
                        String bgService = ConfigStore.getString("Background Services");
                        // Under "Background Services" value "11", the head status decides between
                        // stopping services and posting "head". Otherwise UiUtils decides between
                        // posting "head" and stopping the voice.
                        if (bgService.equals("11")) {
                            if (HomeScreen.getHeadStatus().getStatus()) {
                                Toast.makeText(context, "voice services stopped", Toast.LENGTH_SHORT).show();
                                EventBus.getDefault().post(new UtilsEvent("liveSystem", "stop_services"));
                                byte[] bytes = "HeadTap".getBytes();
                                StringBuilder hex = new StringBuilder();
                                for (byte b : bytes) {
                                    hex.append(String.format("%02X", b));
                                }
                                // Stored under the hex form of "HeadTap", the same key scheme as
                                // the model setting; "0" is written here and "1" in the other
                                // branch.
                                ConfigStore.putString(hex.toString(), "0");
                            } else {
                                EventBus.getDefault().post(new UtilsEvent("liveSystem", "head"));
                            }
                        } else if (UiUtils.isHeadTapEnabled()) {
                            EventBus.getDefault().post(new UtilsEvent("liveSystem", "head"));
                            byte[] bytes = "HeadTap".getBytes();
                            StringBuilder hex = new StringBuilder();
                            for (byte b : bytes) {
                                hex.append(String.format("%02X", b));
                            }
                            ConfigStore.putString(hex.toString(), "1");
                        } else {
                            Toast.makeText(context, "voice stopped", Toast.LENGTH_SHORT).show();
                            EventBus.getDefault().post(new UtilsEvent("liveSystem", "stop_voice"));
                        }
                    }

                    if (((LAppModel) models.get(i)).hitTest("bust", x, y)) {
                        ((LAppModel) models.get(i)).startRandomMotion(3, "tap_bust");
                        System.out.println("TAGHIT_AREA: ");
                        System.out.println("I TAP Bust");
                        Log.d("Live2dSystem", "TapExecute: tap bust");
                        // A new SoundPlayer is made for each tap that hits, and it is given the "T
                        // bust" command; the body area does the same with "T body".
                        new SoundPlayer(HomeScreen.homeScreen(), HomeScreen.live2DManager()).handleController("T bust");
                    }

                    if (((LAppModel) models.get(i)).hitTest("body", x, y)) {
                        ((LAppModel) models.get(i)).startRandomMotion(3, "tap_body");
                        new SoundPlayer(HomeScreen.homeScreen(), HomeScreen.live2DManager()).handleController("T body");
                        System.out.println("I TAP BODY");
                    }

                    if (((LAppModel) models.get(i)).hitTest("shoulder", x, y)) {
                        ((LAppModel) models.get(i)).startRandomMotion(2, "hem");
                        System.out.println("I TAP Shoulder");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs once per frame on the GL thread, from onDrawFrame. The steps run in this order: ease
     * the drag point, feed the drag to the models, smooth the sensor, handle shake, set parallax
     * offsets, then reload if requested.
     */
    public final void updateFrame(GL10 gl) {
        DragState drag = view.drag;
        // The first frame only records the time, so no move uses a bogus elapsed time.
        if (drag.lastTime == 0) {
            drag.lastTime = SystemClock.uptimeMillis();
        } else {
            long now = SystemClock.uptimeMillis();
            // Elapsed time in 60 fps frames: 16.7 ms gives 1.0, and 33 ms gives about 2.0.
            float delta = (float)(now - drag.lastTime) * 60f / 1000f;
            drag.lastTime = now;
            // Most the velocity can change this frame. At delta 1 it is 0.0889/9 ≈ 0.0099, while
            // 0.0889 is the top speed toward the target.
            float step = 0.08888889f * delta / 9f;
            float dx = drag.targetX - drag.currentX;
            float dy = drag.targetY - drag.currentY;
            if (dx != 0.0f || dy != 0.0f) {
                float dist = (float)Math.sqrt(dx * dx + dy * dy);
                float nx = 0.08888889f * dx / dist;
                float ny = 0.08888889f * dy / dist;
                // The change needed to turn the current velocity into full speed toward the
                // target, limited below to length step.
                float bx = nx - drag.velocityX;
                float by = ny - drag.velocityY;
                float length = (float)Math.sqrt(bx * bx + by * by);

                if (length < -step || length > step) {
                    float scale = step / length;
                    bx *= scale;
                    by *= scale;
                }

                drag.velocityX += bx;
                drag.velocityY += by;

                // This simplifies to (sqrt(8·step·dist + step²) − step)/2, the top speed from
                // which slowing by step each frame still stops within dist. For dist 0.5 and step
                // 0.0099 it is about 0.095, so the 0.0889 top speed is not cut yet.
                float accel = ((float) Math.sqrt(16.0f * step * dist + step * step - 8.0f * step * dist) - step) * 0.5f;

                float vx = drag.velocityX;
                float vy = drag.velocityY;
                float vlen = (float)Math.sqrt(vx * vx + vy * vy);

                if (vlen > accel) {
                    float scale = accel / vlen;
                    drag.velocityX *= scale;
                    drag.velocityY *= scale;
                }

                drag.currentX += drag.velocityX;
                drag.currentY += drag.velocityY;
            }
        }

        CacheConfig manager = view.manager;
        DragState drag2 = view.drag;
        float dragFactor = drag2.currentX;
        float dragFactor2 = drag2.currentY;
        // Every model receives the same eased drag point.
        for (int i = 0; i < manager.models.size(); i++) {
            ModelBase model = (LAppModel) manager.models.get(i);
            model.dragX = dragFactor;
            model.dragY = dragFactor2;
        }

        SensorTracker sensor = view.sensor;
        // Each axis follows raw gravity by at most 0.04 per frame. Raw 0.5 with a tracked value of
        // 0.3 gives a difference of 0.2, clamped to 0.04, so the tracked value becomes 0.34.
        float dx = SensorTracker.gravityX - SensorTracker.maxGravityX;
        float dy = SensorTracker.gravityY - SensorTracker.maxGravityY;
        float dz = SensorTracker.gravityZ - SensorTracker.maxGravityZ;
        final float maxThreshold = 0.04f;
        final float minThreshold = -0.04f;
        if (dx > maxThreshold) dx = maxThreshold;
        if (dx < minThreshold) dx = minThreshold;
        if (dy > maxThreshold) dy = maxThreshold;
        if (dy < minThreshold) dy = minThreshold;
        if (dz > maxThreshold) dz = maxThreshold;
        if (dz < minThreshold) dz = minThreshold;
        SensorTracker.maxGravityX += dx;
        SensorTracker.maxGravityY += dy;
        SensorTracker.maxGravityZ += dz;
        long now = SystemClock.uptimeMillis();
        long dtMillis = now - SensorTracker.lastUpdateTime;
        SensorTracker.lastUpdateTime = now;
        // Blend weight of 0.2 per 60 fps frame, so 16.7 ms gives 0.2. The cap of 0.5 keeps 1 −
        // weight positive after a long gap, for example on the first frame, when lastUpdateTime
        // may still be 0.
        float deltaSeconds = 0.2f * dtMillis * 60f / 1000f;
        final float maxDelta = 0.5f;
        if (deltaSeconds > maxDelta) deltaSeconds = maxDelta;
        float smoothedGravX = deltaSeconds * SensorTracker.maxGravityX;
        float smoothedGravY = deltaSeconds * SensorTracker.maxGravityY;
        float smoothedGravZ = deltaSeconds * SensorTracker.maxGravityZ;

        float[] prev = sensor.scratchValues;
        // Exponential smoothing: with weight 0.2, a previous 0 and a tracked 0.34, the new value
        // is 0.068.
        prev[0] = prev[0] * (1.0f - deltaSeconds) + smoothedGravX;
        prev[1] = prev[1] * (1.0f - deltaSeconds) + smoothedGravY;
        prev[2] = prev[2] * (1.0f - deltaSeconds) + smoothedGravZ;

        if (SensorTracker.filteredMagnitude > 1.5f) {
            System.out.println("LAppViewshake event");
            CacheConfig manager2 = view.manager;
            System.out.println("D Live2DManagerShake event.");
            int i = 0;
            while (i < manager2.models.size()) {
                ((LAppModel) manager2.models.get(i)).startRandomMotion(3, "shake");
                i++;
            }
            // Reset so that one shake starts motions once, until the magnitude builds past 1.5
            // again.
            SensorTracker.filteredMagnitude = 0.0f;
        }

        CacheConfig manager3 = view.manager;
        float vx = view.sensor.scratchValues[0];
        for (int i = 0; i < manager3.models.size(); i++) {
            ((LAppModel) manager3.models.get(i)).accelX = vx;
        }

        Live2DRenderer renderer = view.renderer;
        // These become the background's parallax shift in onDrawFrame.
        renderer.offsetX = view.sensor.scratchValues[0];
        renderer.offsetY = view.sensor.scratchValues[1];

        if (needsReload) {
            needsReload = false;
            // Every old model's motion manager is released before the list is cleared.
            for (int i = 0; i < models.size(); i++) {
                MotionManager motionManager = ((LAppModel) models.get(i)).motionManager;
                if (motionManager != null) {
                    motionManager.release();
                }
            }
            models.clear();

            LAppModel newModel = new LAppModel();
            newModel.motionManager = null;
            newModel.modelData = null;
            newModel.debugMode = false;
            newModel.visible = false;
            newModel.loading = false;
            newModel.alpha = 1.0f;
            newModel.alphaStep = 0.0f;
            newModel.lipSyncActive = false;
            newModel.accelX = 0.0f;
            newModel.dragX = 0.0f;
            newModel.dragY = 0.0f;
            newModel.modelMatrix = new ModelTransform();
            newModel.projectionMatrix = new ModelTransform();
            newModel.expressions = new HashMap();
            newModel.name = "Animation ";
            newModel.tag = null;
            newModel.debugMode = true;

            models.add(newModel);

            ((LAppModel) models.get(0)).load(gl);
            LAppModel animModel = (LAppModel) models.get(0);
            // Set after load, replacing the alpha of 1.0 assigned above.
            animModel.alpha = 0.0f;
            animModel.alphaStep = 0.1f;
            // Posted to the view, not run here on the GL thread. It is nulled afterwards, so it
            // runs once, after the first load that finds it set.
            if (welcome != null) {
                view.post(welcome);
                welcome = null;
            }
        }
    }
}
