package live2d;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import app.billing2.SetupListener;
import app.json.JsonValue;
import assets.AssetPathHelper;
import config.ConfigReader;
import config.ConfigStore;
import model.Live2DModel;
import model.ModelBase;
import motion.ExpressionMotion;
import motion.Live2DMotion;
import motion.MotionManager;
import util.GlUtil;
import util.HexFormatter;

/**
 * The character: the model named by the "Model" setting ("4" is the built-in one under the app's assets,
 * any other value a mod's settings JSON under Assets/ of the external files), its motions, expressions and
 * hit areas. The manager creates it, loads it on the GL thread, feeds it drag, tilt and lip sync, and the
 * renderer updates and draws it every frame.
 */
public final class LAppModel extends ModelBase {
    /** The settings JSON of the built-in model, under the app's assets. */
    public static final String BUILT_IN_MODEL = "Live2D/model.json";
    /**
     * A higher number outranks a lower one in MotionManager.reserveMotion.
     */
    public static final int PRIORITY_NONE = 0;
    public static final int PRIORITY_IDLE = 1;
    public static final int PRIORITY_NORMAL = 2;
    public static final int PRIORITY_FORCE = 3;

    public String name;
    /** The model settings (the settings JSON read by SetupListener). */
    public SetupListener tag;
    /** Folder of the settings JSON; the files it names are relative to it. */
    public String homeDir = "";
    /** Loaded from the app's assets (the built-in model) rather than from Assets/ of the external files. */
    public boolean builtIn;
    public MotionManager expressionManager;
    /** The mouth while lip sync is on: how far it opens (0 to 1) and its form (-1 round to 1 wide). */
    public volatile float lipSyncOpen;
    public volatile float lipSyncForm;
    /**
     * The expression asked for last, on any model: a model shows it once it is loaded, so an expression
     * set just before or during a reload is not lost with the model it was set on.
     */
    static volatile String lastExpression;
    /**
     * Picks which motion of a group plays when one is chosen at random.
     */
    final Random random = new Random();

    /** Reads the model files; on success the model is visible. A failure is logged and leaves it hidden. */
    public final void load(GL10 gl) {
        // visible stays false until every file has been read, and also if any read fails.
        loading = true;
        visible = false;
        try {
            // The setting's key is built by formatting each byte of "Model" with "%02X". The
            // loop's step is whatever appendFormatted returns.
            byte[] keyBytes = "Model".getBytes();
            StringBuilder key = new StringBuilder();
            for (int i = 0; i < keyBytes.length; i = HexFormatter.appendFormatted("%02X", new Object[]{keyBytes[i]}, key, i, 1)) {
            }
            String setting = ConfigStore.get(key.toString());
            // A missing setting also means the built-in model.
            builtIn = setting == null || setting.equals("4");
            String path = builtIn ? BUILT_IN_MODEL : setting;
            // Keeps everything up to and including the last '/', so "Live2D/model.json" gives
            // "Live2D/". A path without '/' gives an empty folder.
            homeDir = path.substring(0, path.lastIndexOf('/') + 1);
            log("load " + path);
            // Every file is opened through ConfigStore.logger. If the logger is not set yet, this
            // throws and the catch below leaves the model hidden.
            tag = new SetupListener(ConfigStore.logger.open(path));
            JsonValue json = (JsonValue) tag.host;

            Live2DModel data = Live2DModel.load(ConfigStore.logger.open(homeDir + json.getField("model").format("")));
            data.setGL(gl);
            String[] textures = tag.getTextureNames();
            // Makes room for as many slots as the larger of the model's own texture count and the
            // settings' count.
            data.textures = new int[Math.max(data.textures.length, textures.length)];
            for (int i = 0; i < textures.length; i++) {
                log("texture " + textures[i]);
                data.setTexture(i, AssetPathHelper.loadTexture(gl, ConfigStore.logger.open(homeDir + textures[i])));
            }

            modelMatrix.setCanvas(data.canvasWidth, data.canvasHeight);
            // Before the layout applies, the canvas is 2 view units wide and centred on the
            // origin.
            modelMatrix.setWidth(2);
            modelMatrix.setCenterPosition(0, 0);
            HashMap layout = new HashMap();
            if (tag.readLayoutInto(layout)) {
                modelMatrix.setupLayout(layout);
            }
            // This is the inverse of modelMatrix for scale and move: x = x'/s - t/s. For s = 0.002
            // and t = -1, that gives 500 and 500.
            float[] m = projectionMatrix.values;
            m[0] = 1 / modelMatrix.values[0];
            m[5] = 1 / modelMatrix.values[5];
            m[12] = -modelMatrix.values[12] / modelMatrix.values[0];
            m[13] = -modelMatrix.values[13] / modelMatrix.values[5];

            JsonValue list = json.getField("expressions");
            // list is null when there is no "expressions" key. Each entry must have a "name" and a
            // "file".
            for (int i = 0; list != null && i < list.asList().size(); i++) {
                String exprName = list.getItem(i).getField("name").format("");
                String file = list.getItem(i).getField("file").format("");
                log("expression " + exprName);
                expressions.put(exprName, ExpressionMotion.load(ConfigStore.logger.open(homeDir + file)));
            }

            // The managers and modelData are set only after every file has loaded. A failed load
            // therefore never gives update or draw a half-built model.
            motionManager = new MotionManager(data);
            expressionManager = new MotionManager(data);
            modelData = data;
            data.update();
            visible = true;
            // Applies the last expression asked for, even one set before or during this load.
            if (lastExpression != null) {
                setExpression(lastExpression);
            }
        } catch (Exception e) {
            Log.e("LAppModel", "load failed: " + e);
        }
        loading = false;
    }

    void log(String message) {
        if (debugMode) {
            ConfigStore.logger.log(name + message);
        }
    }

    /** Turns drag, tilt, motions, expression and lip sync into parameters and runs the core model. */
    public final void update() {
        Live2DModel data = modelData;
        if (data == null) {
            return;
        }
        data.loadParam();
        // When nothing plays, a random idle motion starts.
        if (motionManager.isFinished()) {
            startRandomMotion(PRIORITY_IDLE, "idle");
        }
        // Keep this order: motions run between loadParam and saveParam. The expression, drag,
        // breath, tilt and lip sync come after saveParam.
        motionManager.updateParam();
        data.saveParam();
        expressionManager.updateParam();

        // dragX 1 turns the head 30 and the body 10. dragX = dragY = 0.5 tilts the head by -7.5 on
        // Z.
        data.addWeightedValue("PARAM_ANGLE_X", dragX * 30, 1);
        data.addWeightedValue("PARAM_ANGLE_Y", dragY * 30, 1);
        data.addWeightedValue("PARAM_ANGLE_Z", dragX * dragY * -30, 1);
        data.addWeightedValue("PARAM_BODY_ANGLE_X", dragX * 10, 1);
        data.addWeightedValue("PARAM_EYE_BALL_X", dragX, 1);
        data.addWeightedValue("PARAM_EYE_BALL_Y", dragY, 1);
        // t advances one full turn per second, so breathing goes from 0 to 1 and back about every
        // 3.23 s.
        double t = SystemClock.uptimeMillis() / 1000.0 * 2 * Math.PI;
        data.addWeightedValue("PARAM_BREATH", (float) (0.5 + 0.5 * Math.sin(t / 3.2345)), 1);
        // Tilt adds to the drag's Z angle: accelX 0.1 adds 9.
        data.addWeightedValue("PARAM_ANGLE_Z", 90 * accelX, 1);

        if (lipSyncActive) {
            // The opening is blended at weight 0.8, while the form is set outright.
            data.blendValue("PARAM_MOUTH_OPEN_Y", lipSyncOpen, 0.8f);
            data.setValue("PARAM_MOUTH_FORM", lipSyncForm);
        }
        data.update();
    }

    /** Draws the model under its canvas placement; while it fades in it goes through the offscreen buffer. */
    public final void draw(GL10 gl) {
        Live2DModel data = modelData;
        if (data == null) {
            return;
        }
        data.setGL(gl);
        // The fade moves by alphaStep per drawn frame, so its length counts frames, not time; a
        // step of 0.05 takes 20 frames. At either end alpha is clamped and the step is cleared.
        alpha += alphaStep;
        if (alpha >= 1) {
            alpha = 1;
            alphaStep = 0;
        } else if (alpha < 0) {
            alpha = 0;
            alphaStep = 0;
        }
        if (alpha < 0.001f) {
            return;
        }
        // While partly faded, the model is drawn opaque offscreen and then shown once at alpha.
        // Without a frame buffer, it is drawn directly at alpha.
        boolean offscreen = alpha < 0.999f && GlUtil.frameBuffer != 0;
        if (offscreen) {
            GlUtil.setOffscreen(gl);
        }
        // Push and pop keep modelMatrix from affecting what is drawn afterwards.
        gl.glPushMatrix();
        gl.glMultMatrixf(modelMatrix.values, 0);
        data.draw(offscreen ? 1 : alpha);
        gl.glPopMatrix();
        if (offscreen) {
            GlUtil.setOnscreen(gl);
            GlUtil.drawDisplay(gl, alpha);
        }
    }

    /**
     * Whether the view point (x, y) lies in the bounds of the mesh that the settings' "hit_areas" name for
     * area ("head", "bust", "body", "shoulder" ...). False while the model is not fully faded in.
     */
    public final boolean hitTest(String area, float x, float y) {
        Live2DModel data = modelData;
        if (data == null || alpha < 1) {
            return false;
        }
        JsonValue areas = ((JsonValue) tag.host).getField("hit_areas");
        for (int i = 0; areas != null && i < areas.asList().size(); i++) {
            if (area.equals(areas.getItem(i).getField("name").format(""))) {
                // points holds x,y pairs in canvas units. It is null when the settings name an id
                // the model lacks.
                float[] points = data.getTransformedPoints(areas.getItem(i).getField("id").format(""));
                if (points == null) {
                    return false;
                }
                // Builds the bounding box. top is the smallest y because canvas y points down.
                float left = Float.MAX_VALUE, right = -Float.MAX_VALUE, top = Float.MAX_VALUE, bottom = -Float.MAX_VALUE;
                for (int j = 0; j < points.length; j += 2) {
                    left = Math.min(left, points[j]);
                    right = Math.max(right, points[j]);
                    top = Math.min(top, points[j + 1]);
                    bottom = Math.max(bottom, points[j + 1]);
                }
                // The view point is taken onto the canvas before the test, and the edges count as
                // inside.
                float cx = projectionMatrix.transformX(x);
                float cy = projectionMatrix.transformY(y);
                return left <= cx && cx <= right && top <= cy && cy <= bottom;
            }
        }
        return false;
    }

    public final void startRandomMotion(int priority, String group) {
        JsonValue motions = motionGroup(group);
        if (motions == null || motions.asList().isEmpty()) {
            return;
        }
        // Every motion in the group is equally likely.
        startMotion(random.nextInt(motions.asList().size()), priority, group);
    }

    /** Starts motion no of the group unless a motion of higher or equal priority plays (forced always starts). */
    public final void startMotion(int no, int priority, String group) {
        JsonValue motions = motionGroup(group);
        // A number past the end of the group is ignored.
        if (modelData == null || motions == null || no >= motions.asList().size()) {
            return;
        }
        // A forced request skips the rank check and takes the reservation directly.
        if (priority == PRIORITY_FORCE) {
            motionManager.reservePriority = priority;
        } else if (!motionManager.reserveMotion(priority)) {
            return;
        }
        JsonValue entry = motions.getItem(no);
        try {
            Live2DMotion motion = Live2DMotion.load(ConfigStore.logger.open(homeDir + entry.getField("file").format("")));
            if (entry.getField("fade_in") != null) {
                motion.fadeInMs = entry.getField("fade_in").asInt(motion.fadeInMs);
            }
            if (entry.getField("fade_out") != null) {
                motion.fadeOutMs = entry.getField("fade_out").asInt(motion.fadeOutMs);
            }
            motionManager.startMotion(motion, priority);
        } catch (Exception e) {
            // Clears the booking after a failed load, so it does not block later requests.
            motionManager.reservePriority = 0;
            Log.e("LAppModel", "motion " + group + " " + no + ": " + e);
            return;
        }
        // The sound plays only after the motion has started.
        String sound = tag.getMotionSound(no, group);
        if (sound != null) {
            playSound(homeDir + sound);
        }
    }

    JsonValue motionGroup(String group) {
        if (tag == null) {
            return null;
        }
        JsonValue motions = ((JsonValue) tag.host).getField("motions");
        return motions == null ? null : motions.getField(group);
    }

    /** Plays a motion's sound: from the app's assets for the built-in model, else from Assets/ of the files. */
    void playSound(String path) {
        MediaPlayer player = new MediaPlayer();
        try {
            if (builtIn) {
                AssetFileDescriptor fd = ConfigReader.appContext.getAssets().openFd(path);
                // setDataSource lets the descriptor be closed as soon as it returns.
                player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                fd.close();
            } else {
                // A mod's sound path is taken relative to Assets/ of the external files directory.
                player.setDataSource(new File(ConfigReader.appContext.getExternalFilesDir(null), "Assets/" + path).getPath());
            }
            // The player releases itself when it finishes. On failure, it is released in the catch
            // instead.
            player.setOnCompletionListener(MediaPlayer::release);
            player.prepare();
            player.start();
        } catch (Exception e) {
            player.release();
            Log.e("LAppModel", "sound " + path + ": " + e);
        }
    }

    /** Shows the named expression; an unknown name (or none) is ignored. */
    public final void setExpression(String name) {
        // The name is remembered even when it is unknown or the model is not loaded, so a later
        // load can apply it.
        lastExpression = name;
        Object expression = name == null ? null : expressions.get(name);
        if (expression == null || expressionManager == null) {
            Log.d("LAppModel", "no expression " + name);
            return;
        }
        // Expressions run on their own manager with no rank check. A new one always starts, and
        // the old one fades out.
        expressionManager.startMotion((ExpressionMotion) expression, PRIORITY_NORMAL);
    }
}
