// Stand-in for the Live2D core's motion file reader (Live2DMotion), which is not served. It reads the text
// motion format: "$fps=30", "$fadein=ms", "$fadeout=ms", and "PARAM_ID=v0,v1,..." (one value a frame);
// "#" lines are comments. A parameter's value is interpolated between frames and held after its last frame.
package motion;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import model.Live2DModel;

/**
 * Parses the text motion format into one value array for each parameter, then blends each
 * parameter's value, interpolated between frames, into the model. Unlike the Live2D core's reader,
 * it has no looping, and it treats keys such as "VISIBLE:..." and "LAYOUT:..." as plain parameter
 * ids rather than part or layout tracks.
 */
public final class Live2DMotion extends Motion {
    public float fps = 30;
    final ArrayList<String> ids = new ArrayList<>();
    final ArrayList<float[]> frames = new ArrayList<>();
    int frameCount;

    public static Live2DMotion load(InputStream in) throws IOException {
        Live2DMotion m = new Live2DMotion();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                int eq = line.indexOf('=');
                if (line.isEmpty() || line.startsWith("#") || eq < 0) {
                    continue;
                }
                String key = line.substring(0, eq).trim();
                String value = line.substring(eq + 1).trim();
                try {
                    if (key.equals("$fps")) {
                        m.fps = Float.parseFloat(value);
                    } else if (key.equals("$fadein")) {
                        m.fadeInMs = Integer.parseInt(value);
                    } else if (key.equals("$fadeout")) {
                        m.fadeOutMs = Integer.parseInt(value);
                    } else if (!key.startsWith("$")) {
                        String[] parts = value.split(",");
                        float[] v = new float[parts.length];
                        for (int i = 0; i < parts.length; i++) {
                            v[i] = Float.parseFloat(parts[i].trim());
                        }
                        m.ids.add(key);
                        m.frames.add(v);
                        m.frameCount = Math.max(m.frameCount, v.length);
                    }
                } catch (NumberFormatException e) {
                    throw new IOException("motion line: " + line, e);
                }
            }
        } finally {
            reader.close();
        }
        return m;
    }

    @Override
    public long durationMs() {
        return (long) (Math.max(frameCount - 1, 0) * 1000 / fps);
    }

    @Override
    public void apply(Live2DModel model, long elapsedMs, float weight) {
        float frame = elapsedMs * fps / 1000f;
        for (int p = 0; p < ids.size(); p++) {
            float[] v = frames.get(p);
            int i = (int) frame;
            float value;
            if (i >= v.length - 1) {
                value = v[v.length - 1];
            } else {
                value = v[i] + (v[i + 1] - v[i]) * (frame - i);
            }
            model.blendValue(ids.get(p), value, weight);
        }
    }
}
