// Stand-in for the Live2D framework's expression (an .exp.json file), which is not served. Its "params" list
// entries {"id", "val", "def", "calc"}: "add" adds val - def (def 0), "mult" multiplies by val, "set" moves
// the parameter to val; "fade_in"/"fade_out" are in ms. It holds until another expression replaces it.
package motion;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import model.Live2DModel;

/**
 * Reads an expression's JSON into matching id, value and calc arrays, then each frame adds,
 * multiplies or sets those parameters at the given weight. A "mult" entry keeps val as read and
 * ignores "def", where the Live2D framework divides val by def (taking 1 when def is 0 or absent).
 */
public final class ExpressionMotion extends Motion {
    String[] ids = new String[0];
    float[] values = new float[0];
    String[] calcs = new String[0];

    public static ExpressionMotion load(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        try {
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        try {
            JSONObject json = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            ExpressionMotion e = new ExpressionMotion();
            e.fadeInMs = json.optInt("fade_in", 500);
            e.fadeOutMs = json.optInt("fade_out", 500);
            JSONArray params = json.optJSONArray("params");
            int n = params == null ? 0 : params.length();
            e.ids = new String[n];
            e.values = new float[n];
            e.calcs = new String[n];
            for (int i = 0; i < n; i++) {
                JSONObject p = params.getJSONObject(i);
                String calc = p.optString("calc", "add");
                float val = (float) p.getDouble("val");
                e.ids[i] = p.getString("id");
                e.calcs[i] = calc;
                e.values[i] = calc.equals("add") ? val - (float) p.optDouble("def", 0) : val;
            }
            return e;
        } catch (JSONException e) {
            throw new IOException("expression file: " + e.getMessage(), e);
        }
    }

    @Override
    public long durationMs() {
        return -1;
    }

    @Override
    public void apply(Live2DModel model, long elapsedMs, float weight) {
        for (int i = 0; i < ids.length; i++) {
            if (calcs[i].equals("mult")) {
                model.multiplyValue(ids[i], values[i], weight);
            } else if (calcs[i].equals("set")) {
                model.blendValue(ids[i], values[i], weight);
            } else {
                model.addWeightedValue(ids[i], values[i], weight);
            }
        }
    }
}
