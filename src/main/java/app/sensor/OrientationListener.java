/*
 * Receives accelerometer and magnetometer events for a SensorTracker and stores copies of the
 * latest readings in that tracker. Once both arrays exist and a new magnetometer reading has
 * arrived, it remaps the accelerometer reading to the screen rotation, scales it to units of g,
 * and writes it to SensorTracker's static gravity fields. It also updates a smoothed measure of
 * how much that gravity changed. The gravity fields are static, so they are shared by every
 * tracker.
 */
package app.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public final class OrientationListener implements SensorEventListener {
    public final SensorTracker tracker;

    public OrientationListener(SensorTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
        // No-op
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        int type = event.sensor.getType();
        // Type 1 is Sensor.TYPE_ACCELEROMETER and type 2 is Sensor.TYPE_MAGNETIC_FIELD. Other
        // types only reach the check below.
        if (type != 1) {
            if (type == 2) {
                // Cloning keeps the stored reading independent of the event object.
                tracker.magneticValues = (float[]) event.values.clone();
                tracker.hasMagneticData = true;
            }
        } else {
            tracker.accelerometerValues = (float[]) event.values.clone();
        }
        // Only evaluate once a fresh magnetometer reading has arrived
        if (tracker.magneticValues != null && tracker.accelerometerValues != null && tracker.hasMagneticData) {
            // Clearing the flag means accelerometer events alone never trigger a recompute, so
            // updates run at the magnetometer's pace.
            tracker.hasMagneticData = false;
            SensorManager.getRotationMatrix(new float[16], new float[16], tracker.accelerometerValues, tracker.magneticValues);
            // The rotation codes 0 to 3 are Surface.ROTATION_0 to ROTATION_270.
            int rotation = tracker.activity.getWindowManager().getDefaultDisplay().getRotation();
            // Accelerometer axes remapped to the screen rotation, in units of g
            float gx = 0.0f, gy = 0.0f, gz = 0.0f;
            if (rotation == 0) {
                // For example, a device lying flat at rotation 0 reads about 9.81 on z, giving gz
                // of about -1.
                gx = (-tracker.accelerometerValues[0]) / SensorManager.GRAVITY_EARTH;
                gy = (-tracker.accelerometerValues[1]) / SensorManager.GRAVITY_EARTH;
                gz = (-tracker.accelerometerValues[2]) / SensorManager.GRAVITY_EARTH;
            } else if (rotation == 1) {
                gx = tracker.accelerometerValues[1] / SensorManager.GRAVITY_EARTH;
                gy = (-tracker.accelerometerValues[0]) / SensorManager.GRAVITY_EARTH;
                gz = (-tracker.accelerometerValues[2]) / SensorManager.GRAVITY_EARTH;
            } else if (rotation == 2) {
                gx = tracker.accelerometerValues[0] / SensorManager.GRAVITY_EARTH;
                gy = tracker.accelerometerValues[1] / SensorManager.GRAVITY_EARTH;
                gz = (-tracker.accelerometerValues[2]) / SensorManager.GRAVITY_EARTH;
            } else if (rotation == 3) {
                gx = (-tracker.accelerometerValues[1]) / SensorManager.GRAVITY_EARTH;
                gy = tracker.accelerometerValues[0] / SensorManager.GRAVITY_EARTH;
                gz = (-tracker.accelerometerValues[2]) / SensorManager.GRAVITY_EARTH;
            }
            SensorTracker.gravityX = gx;
            SensorTracker.gravityY = gy;
            SensorTracker.gravityZ = gz;
            // Smoothed total change since the previous reading
            SensorTracker.filteredMagnitude = ((Math.abs(gx - SensorTracker.prevGravityX) + Math.abs(gy - SensorTracker.prevGravityY) + Math.abs(gz - SensorTracker.prevGravityZ)) * 0.3f) + (SensorTracker.filteredMagnitude * 0.7f);
            // The previous values are updated only after the delta is taken, so the next delta is
            // measured from this reading.
            SensorTracker.prevGravityX = gx;
            SensorTracker.prevGravityY = gy;
            SensorTracker.prevGravityZ = gz;
        }
    }
}
