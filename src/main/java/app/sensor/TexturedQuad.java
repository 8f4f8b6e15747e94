/*
 * Draws one textured rectangle as two GL10 triangles and sizes it to an image's aspect ratio. draw
 * copies the vertex and edge fields into direct native-order buffers. Those buffers are held in
 * static fields, so every instance reuses them. updateBounds reads the image's dimensions through
 * ImagePicker and sets left, right, top and bottom. draw does not enable client arrays or
 * texturing itself, so the GL state must already have them on.
 */
package app.sensor;

import android.graphics.BitmapFactory;

import picker.ImagePicker;

import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class TexturedQuad {
    public static FloatBuffer texCoordBuffer;
    public static ShortBuffer indexBuffer;
    public static FloatBuffer vertexBuffer;
    public float bottom;
    public float left;
    public float right;
    public float top;
    public float vertexBottom;
    public float vertexLeft;
    public float vertexRight;
    public float vertexTop;
    public int textureId;

    public final void draw(GL10 gl10) {
        float vertexLeft = this.vertexLeft;
        float vertexTop = this.vertexTop;
        float vertexRight = this.vertexRight;
        float vertexBottom = this.vertexBottom;
        // Corners run top-left, top-right, bottom-right, bottom-left, matching the index order
        // below.
        float[] vertices = {vertexLeft, vertexTop, vertexRight, vertexTop, vertexRight, vertexBottom, vertexLeft, vertexBottom};
        float textureLeft = this.left;
        float textureTop = this.top;
        float textureRight = this.right;
        float textureBottom = this.bottom;
        float[] texCoords = {textureLeft, textureTop, textureRight, textureTop, textureRight, textureBottom, textureLeft, textureBottom};
        // The triangles (0,1,2) and (0,2,3) share the diagonal from corner 0 to corner 2 and
        // together cover the rectangle.
        short[] indices = {0, 1, 2, 0, 2, 3};
        FloatBuffer fb = vertexBuffer;
        // The buffer is reused once it holds at least 8 floats. A new one takes 8*4*2 = 64 bytes,
        // which is room for 16 floats.
        if (fb == null || fb.capacity() < 8) {
            ByteBuffer bb = ByteBuffer.allocateDirect(vertices.length * 4 * 2);
            bb.order(ByteOrder.nativeOrder());
            fb = bb.asFloatBuffer();
        } else {
            // clear resets the position to 0, so the put below overwrites from the start.
            fb.clear();
        }
        fb.put(vertices);
        // The position is rewound so GL reads from the first float.
        fb.position(0);
        vertexBuffer = fb;
        FloatBuffer fb2 = texCoordBuffer;
        if (fb2 == null || fb2.capacity() < 8) {
            ByteBuffer bb2 = ByteBuffer.allocateDirect(texCoords.length * 4 * 2);
            bb2.order(ByteOrder.nativeOrder());
            fb2 = bb2.asFloatBuffer();
        } else {
            fb2.clear();
        }
        fb2.put(texCoords);
        fb2.position(0);
        texCoordBuffer = fb2;
        ShortBuffer sb = indexBuffer;
        if (sb == null || sb.capacity() < 6) {
            // This allocates 6*2*4 = 48 bytes, which is room for 24 shorts.
            ByteBuffer ib = ByteBuffer.allocateDirect(indices.length * 2 * 4);
            ib.order(ByteOrder.nativeOrder());
            sb = ib.asShortBuffer();
        }
        // Unlike the float buffers, the index buffer is cleared on both paths.
        sb.clear();
        sb.put(indices);
        sb.position(0);
        indexBuffer = sb;
        // Standard alpha blending, turned off again after the draw.
        gl10.glEnable(GL10.GL_BLEND);
        gl10.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        // Two components per vertex. The vertex fields hold the texture coordinates (0 to 1, as the
        // renderer sets them) and left, top, right and bottom the quad's corners (as updateBounds
        // sets them).
        gl10.glTexCoordPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
        gl10.glVertexPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
        gl10.glBindTexture(GL10.GL_TEXTURE_2D, this.textureId);
        // Six indices draw the two triangles.
        gl10.glDrawElements(GL10.GL_TRIANGLES, 6, GL10.GL_UNSIGNED_SHORT, indexBuffer);
        gl10.glDisable(GL10.GL_BLEND);
    }

    public final void updateBounds() {
        FileInputStream fileInputStream = ImagePicker.openImageStream();
        // With no stream, the aspect stays 1, giving a 5 by 5 square.
        float aspect = 1.0f;
        if (fileInputStream != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the width and height are decoded, so no bitmap is allocated.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(fileInputStream, null, options);
            try {
                fileInputStream.close();
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
            // For example, 1920 by 1080 gives about 1.78.
            aspect = (float) options.outWidth / options.outHeight;
        }
        // Fit the quad so its shorter side spans 5 units around the origin
        if (aspect > 1.0f) {
            // For example, an aspect of 2 gives half = 5, so left is -5, right is 5, top is 2.5
            // and bottom is -2.5.
            float half = aspect * 5.0f;
            half /= 2.0f;
            float rightEdge = 0.0f + half;
            float leftEdge = 0.0f - half;
            // The variable half is reused for the fixed vertical half-extent.
            half = 2.5f;
            this.top = half;
            this.bottom = -half;
            this.left = leftEdge;
            this.right = rightEdge;
            return;
        }
        // An aspect of exactly 1 also lands here and gives ±2.5 on every side. An aspect of 0.5
        // gives half = 5, so top is 5 and bottom is -5.
        float half = 5.0f / aspect;
        half /= 2.0f;
        float topEdge = 0.0f + half;
        float bottomEdge = 0.0f - half;
        this.left = -2.5f;
        this.right = 2.5f;
        this.top = topEdge;
        this.bottom = bottomEdge;
    }
}
