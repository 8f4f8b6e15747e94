package model;

import java.util.Map;

import math.Matrix4x4;

/**
 * Places a model's canvas (units of the model file, y down) in the view (y up): a uniform scale, flipped on
 * y, and a translation, set from the model settings' "layout".
 */
public final class ModelTransform extends Matrix4x4 {
    /**
     * Defaults of 1 keep setWidth and setHeight from dividing by zero before setCanvas.
     */
    public float canvasWidth = 1;
    public float canvasHeight = 1;

    public final void setCanvas(float width, float height) {
        canvasWidth = width;
        canvasHeight = height;
    }

    /** Scales the canvas to the given width in view units, keeping its aspect. */
    public final void setWidth(float width) {
        // A 1280-wide canvas at width 2 gives s = 0.0015625. y is negated to flip canvas y-down
        // into view y-up.
        float s = width / canvasWidth;
        values[0] = s;
        values[5] = -s;
    }

    public final void setHeight(float height) {
        float s = height / canvasHeight;
        values[0] = s;
        values[5] = -s;
    }

    public final void setCenterPosition(float x, float y) {
        // Continuing the example, a 1280x1600 canvas centred at 0,0 gives values[12] = -1 and
        // values[13] = 1.25.
        values[12] = x - canvasWidth * values[0] / 2;
        values[13] = y - canvasHeight * values[5] / 2;
    }

    /**
     * The layout keys of the model settings: width or height first, then the position by center_x/center_y,
     * x/y (left and top edges), left, right, top or bottom.
     */
    public final void setupLayout(Map layout) {
        if (layout.containsKey("width")) {
            setWidth(value(layout, "width"));
        } else if (layout.containsKey("height")) {
            setHeight(value(layout, "height"));
        }
        // Size is set before the loop because the positions read values[0] and values[5]. When
        // keys conflict, such as center_x and left, the one that comes later in the map wins.
        for (Object k : layout.keySet()) {
            String key = (String) k;
            // Every key is read as a number, even ones that are ignored. Any non-numeric value
            // throws.
            float v = value(layout, key);
            if (key.equals("center_x")) {
                values[12] = v - canvasWidth * values[0] / 2;
            } else if (key.equals("center_y")) {
                values[13] = v - canvasHeight * values[5] / 2;
            } else if (key.equals("x") || key.equals("left")) {
                values[12] = v;
            } else if (key.equals("y") || key.equals("top")) {
                values[13] = v;
            } else if (key.equals("right")) {
                // Puts the canvas's right edge at v.
                values[12] = v - canvasWidth * values[0];
            } else if (key.equals("bottom")) {
                values[13] = v - canvasHeight * values[5];
            }
        }
    }

    static float value(Map layout, String key) {
        return ((Number) layout.get(key)).floatValue();
    }
}
