/*
 * Turns accelerometer readings into focus requests through one shared instance: each reading is
 * compared with the previous one, and when movement is followed by enough quiet readings the
 * registered listener's onFocus runs once. start resets the movement state and registers only if a
 * sensor exists; stop unregisters, so the two calls are paired.
 */
package com.pelvomex.daka.camera;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.pelvomex.daka.MyApplication;

/**
 * Watches the accelerometer; when the device settles after moving, asks for a focus.
 */
public class SensorController implements SensorEventListener {
    /**
     * Threshold on the summed absolute per-axis change between consecutive readings.
     */
    private static final float MOVE_THRESHOLD = 1.4f;
    private static final int STILL_EVENTS = 3;

    private static SensorController instance;

    private final SensorManager sensorManager;
    private final Sensor accelerometer;
    private CameraFocusListener cameraFocusListener;
    private float lastX, lastY, lastZ;
    private boolean hasLast;
    private boolean moving;
    private int stillCount;

    private SensorController(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    public static SensorController getInstance() {
        if (instance == null) {
            instance = new SensorController(MyApplication.getmInstance());
        }
        return instance;
    }

    public void setCameraFocusListener(CameraFocusListener listener) {
        cameraFocusListener = listener;
    }

    public void start() {
        // Clearing hasLast keeps the first reading after start from being compared with a stale
        // one.
        hasLast = false;
        moving = false;
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        if (hasLast) {
            // Example: (0, 9.8, 0) to (1, 9.0, 0.5) gives 1 + 0.8 + 0.5 = 2.3, above 1.4, so the
            // device counts as moving.
            float delta = Math.abs(x - lastX) + Math.abs(y - lastY) + Math.abs(z - lastZ);
            if (delta > MOVE_THRESHOLD) {
                moving = true;
                stillCount = 0;
            } else if (moving && ++stillCount >= STILL_EVENTS) {
                moving = false;
                if (cameraFocusListener != null) {
                    cameraFocusListener.onFocus();
                }
            }
        }
        lastX = x;
        lastY = y;
        lastZ = z;
        hasLast = true;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface CameraFocusListener {
        void onFocus();
    }
}
