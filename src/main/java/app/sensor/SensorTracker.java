/*
 * Picks the first accelerometer and the first magnetometer and registers one OrientationListener
 * for both as soon as the tracker is built. The listener writes into this object's reading arrays
 * and flag, and into the static gravity fields shared by all instances. If either sensor type is
 * absent, both sensor fields stay null and nothing is registered.
 */
package app.sensor;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorManager;

public final class SensorTracker {
    public static float filteredMagnitude = 0.0f;
    public static float gravityX = 0.0f;
    public static float gravityY = 0.0f;
    public static float gravityZ = 0.0f;
    public static long lastUpdateTime = -1;
    public static float maxGravityX = 0.0f;
    public static float maxGravityY = 0.0f;
    public static float maxGravityZ = 0.0f;
    public static float prevGravityX = 0.0f;
    public static float prevGravityY = 0.0f;
    public static float prevGravityZ = 0.0f;
    public final Activity activity;
    public final Sensor accelerometer;
    /**
     * Both reading arrays start non-null, so the first magnetometer event triggers a computation
     * even before any accelerometer reading, giving zero gravity.
     */
    public float[] accelerometerValues = new float[3];
    public boolean hasMagneticData;
    public final Sensor magnetometer;
    public float[] magneticValues = new float[3];
    public final OrientationListener orientationListener;
    public final float[] scratchValues = new float[3];
    public final SensorManager sensorManager;

    public SensorTracker(Activity activity) {
        // "sensor" is the value of Context.SENSOR_SERVICE.
        SensorManager manager = (SensorManager) activity.getSystemService("sensor");
        this.sensorManager = manager;
        this.activity = activity;
        OrientationListener listener = new OrientationListener(this);
        this.orientationListener = listener;
        // Both sensor types are required. If either list is empty, neither sensor is kept.
        if (manager.getSensorList(1).size() <= 0 || manager.getSensorList(2).size() <= 0) {
            this.accelerometer = null;
            this.magnetometer = null;
        } else {
            this.accelerometer = (Sensor) manager.getSensorList(1).get(0);
            this.magnetometer = (Sensor) manager.getSensorList(2).get(0);
        }
        // Calling this from the constructor makes events flow as soon as the tracker exists.
        registerListeners();
    }

    public final void registerListeners() {
        OrientationListener listener = this.orientationListener;
        SensorManager manager = this.sensorManager;
        Sensor sensor = this.accelerometer;
        if (sensor != null) {
            try {
                if (this.magnetometer != null) {
                    // Rate 3 is SensorManager.SENSOR_DELAY_NORMAL.
                    manager.registerListener(listener, this.magnetometer, 3);
                    manager.registerListener(listener, this.accelerometer, 3);
                }
            } catch (Exception e) {
                // A registration failure is only printed, and the tracker then receives no events.
                e.printStackTrace();
            }
        }
    }
}
