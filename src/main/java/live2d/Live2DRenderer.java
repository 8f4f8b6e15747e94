/*
 * Draws the app's GL surface: a full-screen background image shifted by the sensor offsets, then
 * every visible, loaded model under the view matrix. onSurfaceCreated loads the background
 * texture. onSurfaceChanged lets the manager set the view bounds before an orthographic projection
 * is built from them. Each frame calls the manager's updateFrame between the background and the
 * models, so reloads and motion input land before anything is drawn. Exceptions in draw and resize
 * are logged rather than thrown out of the GL callbacks.
 */
package live2d;

import config.ConfigReader;

import android.opengl.GLES10;
import android.opengl.GLSurfaceView;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import model.ViewMatrix;

import util.GlUtil;

import app.sensor.TexturedQuad;
import picker.ImagePicker;
import assets.AssetPathHelper;

public final class Live2DRenderer implements GLSurfaceView.Renderer {
    public CacheConfig manager;
    public TexturedQuad background;
    /**
     * Copied from the smoothed sensor values by updateFrame each frame.
     */
    public float offsetX;
    public float offsetY;

    @Override
    public final void onDrawFrame(GL10 gl) {

        try {
            gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

            if (background != null) {
                // The push and pop keep the parallax translation from reaching the model drawing.
                gl.glPushMatrix();
                // parallax shift
                gl.glTranslatef(-0.25f * offsetX, 0.1f * offsetY, 0.0f);
                background.draw(gl);
                gl.glPopMatrix();
            }

            // Depth testing is on while updateFrame runs, which may load a model, and is turned
            // off before the models are drawn.
            GLES10.glDepthFunc(GL10.GL_LEQUAL);
            GLES10.glEnable(GL10.GL_DEPTH_TEST);

            manager.updateFrame(gl);

            gl.glMatrixMode(GL10.GL_MODELVIEW);
            gl.glLoadIdentity();

            gl.glDisable(GL10.GL_DEPTH_TEST);
            gl.glDisable(GL10.GL_CULL_FACE);
            gl.glEnable(GL10.GL_BLEND);
            // Source colour is added unscaled, which matches premultiplied-alpha textures.
            gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

            gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
            gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

            gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);

            gl.glPushMatrix();

            // apply camera view matrix
            ViewMatrix viewMatrix = manager.view.getViewMatrix();
            gl.glMultMatrixf(viewMatrix.values, 0);

            for (int i = 0; i < manager.models.size(); i++) {
                LAppModel model = manager.getModel(i);
                // Only models that are visible and not loading are updated and drawn.
                if (model.visible && !model.loading) {
                    model.update();
                    model.draw(gl);
                }
            }

            gl.glPopMatrix();

        } catch (Exception e) {
            // A failing frame is skipped and logged, and the next frame tries again.
            Log.e("TAG", "onDrawFrame: " + e);
        }
    }

    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height) {

        try {
            // Must come first: it writes the view bounds that glOrthof reads below.
            manager.onSurfaceChanged(width, height);

            gl.glViewport(0, 0, width, height);

            gl.glMatrixMode(GL10.GL_PROJECTION);
            gl.glLoadIdentity();

            ViewMatrix viewMatrix = manager.view.getViewMatrix();
            // Near 0.5 and far -0.5 bound z to a thin slab around 0.
            gl.glOrthof(viewMatrix.left, viewMatrix.right, viewMatrix.bottom, viewMatrix.top, 0.5f, -0.5f);

            gl.glMatrixMode(GL10.GL_MODELVIEW);
            gl.glLoadIdentity();

            gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);

            GlUtil.setup(gl, width, height);

        } catch (Exception e) {
            Log.e("TAG", "onSurfaceChanged" + e);
        }
    }

    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        try {

            // The picked image is preferred; the bundled installer image is the fallback when no
            // stream is returned.
            InputStream bgStream = ImagePicker.openImageStream();
            if (bgStream == null) {
                try {
                    bgStream = ConfigReader.appContext.getAssets().open("image/installer.jpg");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            TexturedQuad bg = new TexturedQuad();
            try {
                bg.textureId = AssetPathHelper.loadTexture(gl, bgStream);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Texture coordinates cover the whole image, and the position spans -1..1 on both
            // axes, filling the screen.
            bg.vertexLeft = 0.0f;
            bg.vertexRight = 1.0f;
            bg.vertexTop = 0.0f;
            bg.vertexBottom = 1.0f;

            bg.left = -1.0f;
            bg.right = 1.0f;
            bg.bottom = -1.0f;
            bg.top = 1.0f;

            background = bg;

            bg.updateBounds();
            // Texture coordinates are set again after updateBounds.
            bg.vertexLeft = 0.0f;
            bg.vertexRight = 1.0f;
            bg.vertexTop = 0.0f;
            bg.vertexBottom = 1.0f;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
