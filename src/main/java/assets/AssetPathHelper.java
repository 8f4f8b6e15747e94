package assets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import javax.microedition.khronos.opengles.GL10;

/**
 * Paths and texts of the bundled assets, and the lip-sync texts of the last TTS reply.
 */
public final class AssetPathHelper {
    /** Lip-sync text by audio file name ("audio.wav"), as applied by applyAudio. */
    public static final Map<String, String> audioTexts = new HashMap<>();

    /** The sound table (config.ame) of a bundled sound folder such as "Sound/Touch/body". */
    public static InputStream open(Context context, String soundFolder) throws IOException {
        // The caller owns the returned stream and must close it.
        return context.getAssets().open(soundFolder + "/config.ame");
    }

    /**
     * The text of line id in a bundled text table ("Text/Touch/body.ame", lines "id # text"), or ""
     * when the table has no such line.
     */
    public static String readText(Context context, String textTable, int id) throws IOException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(textTable), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int hash = line.indexOf('#');
                // Matches "3 # hello" for id 3; hash > 0 skips lines that start with '#'; the
                // first match wins and the text is everything after the first '#'.
                if (hash > 0 && line.substring(0, hash).trim().equals(String.valueOf(id))) {
                    return line.substring(hash + 1).trim();
                }
            }
        }
        // A table without that line gives ""; a missing table throws instead.
        return "";
    }

    /** Keeps the lip-sync texts of ConfigStore.processAudio's JSON ({"audio.wav": text}). */
    public static void applyAudio(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Keys are added or replaced one by one; old keys absent from the new JSON stay in the
            // map.
            audioTexts.put(key, object.getString(key));
        }
    }

    // --- member called by the Live2D files ---

    /**
     * Uploads a picture as a GL texture (RGBA, premultiplied as Android decodes it, linear filtering, edges
     * clamped) and returns the texture's id. The stream is closed.
     */
    public static int loadTexture(GL10 gl, InputStream in) throws IOException {
        if (in == null) {
            throw new IOException("no picture to load");
        }
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(in);
        } finally {
            // Closed even when decoding throws.
            in.close();
        }
        if (bitmap == null) {
            throw new IOException("not a picture");
        }
        // Converted so every pixel is 4 bytes in RGBA order, the layout GL_RGBA with
        // GL_UNSIGNED_BYTE expects.
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        }
        // For example, a 256 x 256 picture needs 262144 bytes.
        ByteBuffer pixels = ByteBuffer.allocateDirect(bitmap.getByteCount()).order(ByteOrder.nativeOrder());
        bitmap.copyPixelsToBuffer(pixels);
        // Copying moved the position to the end; GL has to read from the start.
        pixels.position(0);
        int[] ids = new int[1];
        gl.glGenTextures(1, ids, 0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, ids[0]);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, bitmap.getWidth(), bitmap.getHeight(), 0,
                GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixels);
        // Recycled after the upload, as GL now holds its own copy of the pixels.
        bitmap.recycle();
        return ids[0];
    }
}
