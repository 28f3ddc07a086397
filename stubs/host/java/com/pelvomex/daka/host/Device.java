// Stand-in for the device and its user under Robolectric: cameras and their frames, a GPS fix and the
// user's answer to a permission request. Used by the tests and by the start command, never by the app.
package com.pelvomex.daka.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.pelvomex.daka.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

public final class Device {
    public static final int FRAME_WIDTH = 640;
    public static final int FRAME_HEIGHT = 480;
    public static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION};

    private Device() {
    }

    /** Starts the server stand-in where the app's server setting points (this machine). */
    public static void startServer() throws java.io.IOException {
        ServerStandIn.start(Uri.parse(app().getString(R.string.server_url)).getPort());
    }

    /** A back camera (id 0) and a front camera (id 1) with a flash. */
    public static void installCameras() {
        ShadowCamera.clearCameraInfo();
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            ShadowCamera.addCameraInfo(id, info);
        }
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
    }

    /** The user taps "allow" (or "deny") on the activity's last permission request. */
    public static void answerPermissions(Activity activity, boolean allow) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (allow) {
            shadowOf(app()).grantPermissions(PERMISSIONS);
        }
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    public static void grantAll() {
        shadowOf(app()).grantPermissions(PERMISSIONS);
    }

    /** A GPS fix at the given place. */
    public static void setFix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(location);
    }

    /** The camera that the given view has opened (the view keeps it in a private field). */
    public static Camera openedCamera(View cameraView) {
        for (Class<?> c = cameraView.getClass(); c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getType() == Camera.class) {
                    try {
                        field.setAccessible(true);
                        return (Camera) field.get(cameraView);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return null;
    }

    /** The camera delivers one preview frame showing the picture, scaled to the preview size. */
    public static void deliverFrame(View cameraView, Bitmap picture) {
        shadowOf(openedCamera(cameraView)).invokePreviewCallback(nv21(picture));
    }

    /** NV21 bytes of the picture scaled to FRAME_WIDTH x FRAME_HEIGHT (full-range BT.601). */
    public static byte[] nv21(Bitmap picture) {
        int w = FRAME_WIDTH;
        int h = FRAME_HEIGHT;
        int[] argb = new int[w * h];
        Bitmap.createScaledBitmap(picture, w, h, true).getPixels(argb, 0, w, 0, 0, w, h);
        byte[] out = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = argb[y * w + x];
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                out[y * w + x] = (byte) clamp(0.299 * r + 0.587 * g + 0.114 * b);
                if (y % 2 == 0 && x % 2 == 0) {
                    int uv = w * h + (y / 2) * w + x;
                    out[uv] = (byte) clamp(128 + 0.5 * r - 0.418688 * g - 0.081312 * b);
                    out[uv + 1] = (byte) clamp(128 - 0.168736 * r - 0.331264 * g + 0.5 * b);
                }
            }
        }
        return out;
    }

    private static int clamp(double v) {
        return (int) Math.max(0, Math.min(255, Math.round(v)));
    }

    /** Lets the app's main thread run for the given time on the fake clock. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Like idle, while other threads (the server stand-in, the app's workers) run in real time. */
    public static void settle(long millis) {
        for (long t = 0; t < millis; t += 50) {
            idle(50);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The next activity the app started, waiting up to the given time; the system's dialogs are skipped. */
    public static Intent nextStarted(long millis) {
        for (long t = 0; t <= millis; t += 100) {
            Intent next = shadowOf(app()).getNextStartedActivity();
            while (next != null && (next.getComponent() == null
                    || !next.getComponent().getPackageName().equals(app().getPackageName()))) {
                next = shadowOf(app()).getNextStartedActivity();
            }
            if (next != null) {
                return next;
            }
            settle(100);
        }
        return null;
    }

    /** Creates, starts and resumes the activity the intent names, as the system does. */
    public static Activity launch(Intent intent) {
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
