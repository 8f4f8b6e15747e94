package util;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11ExtensionPack;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * An offscreen frame buffer the size of the surface, where a model that is fading in is drawn whole before
 * it is laid over the screen with its opacity (so its overlapping parts do not show through each other).
 * Only a GL that offers framebuffer objects (GL11ExtensionPack) gets one; frameBuffer stays 0 otherwise.
 */
public final class GlUtil {
    public static int frameBuffer;
    public static int texture;
    static GL10 owner;

    public static void setup(GL10 gl, int width, int height) {
        if (!(gl instanceof GL11ExtensionPack)) {
            frameBuffer = 0;
            return;
        }
        GL11ExtensionPack ext = (GL11ExtensionPack) gl;
        int[] ids = new int[1];
        // The old buffer is freed only on the GL that made it: a new GL context starts with none.
        if (owner == gl && frameBuffer != 0) {
            ids[0] = frameBuffer;
            ext.glDeleteFramebuffersOES(1, ids, 0);
            ids[0] = texture;
            gl.glDeleteTextures(1, ids, 0);
        }
        // Recorded so the next setup call can tell whether these names belong to the same context.
        owner = gl;
        gl.glGenTextures(1, ids, 0);
        texture = ids[0];
        gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
        // A null pointer allocates width × height RGBA storage with no contents. setOffscreen
        // clears it before each use.
        gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, width, height, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, null);
        // Only level 0 exists, so the min filter must not be a mipmap one. A mipmap filter would
        // leave the texture incomplete.
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        ids[0] = 0;
        ext.glGenFramebuffersOES(1, ids, 0);
        frameBuffer = ids[0];
        ext.glBindFramebufferOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, frameBuffer);
        ext.glFramebufferTexture2DOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, GL11ExtensionPack.GL_COLOR_ATTACHMENT0_OES,
                GL10.GL_TEXTURE_2D, texture, 0);
        // Unbinding leaves drawing on the screen until setOffscreen is called.
        ext.glBindFramebufferOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, 0);
    }

    public static void setOffscreen(GL10 gl) {
        ((GL11ExtensionPack) gl).glBindFramebufferOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, frameBuffer);
        // Transparent black, so the parts the model does not cover add nothing when laid over.
        gl.glClearColor(0, 0, 0, 0);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
    }

    public static void setOnscreen(GL10 gl) {
        ((GL11ExtensionPack) gl).glBindFramebufferOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, 0);
    }

    /** Lays the offscreen picture over the whole surface with the given opacity. */
    public static void drawDisplay(GL10 gl, float opacity) {
        // With identity matrices, ±1 spans the whole clip space and 0..1 spans the whole texture.
        FloatBuffer vertices = buffer(new float[]{-1, -1, 1, -1, 1, 1, -1, 1});
        FloatBuffer uv = buffer(new float[]{0, 0, 1, 0, 1, 1, 0, 1});
        gl.glMatrixMode(GL10.GL_PROJECTION);
        // Both matrices are pushed and popped, so the caller's projection and modelview survive.
        // The mode ends as MODELVIEW.
        gl.glPushMatrix();
        gl.glLoadIdentity();
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glPushMatrix();
        gl.glLoadIdentity();
        gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
        // Every channel takes the opacity, not only alpha: 0.5 gives (0.5, 0.5, 0.5, 0.5).
        gl.glColor4f(opacity, opacity, opacity, opacity);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, uv);
        gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);
        gl.glPopMatrix();
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glPopMatrix();
        gl.glMatrixMode(GL10.GL_MODELVIEW);
    }

    static FloatBuffer buffer(float[] values) {
        // Four bytes per float. GL reads direct buffers in native byte order.
        FloatBuffer b = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        b.put(values);
        // Rewound so that GL reads from the first value.
        b.position(0);
        return b;
    }
}
