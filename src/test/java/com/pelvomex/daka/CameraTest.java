/*
 * Robolectric tests that drive RecordedActivity, the camera screen, through clicks, popups,
 * dialogs, touches and key events. Frames go in with Device.deliverFrame, and the checks cover the
 * drawn preview, the saved photo, flash modes, shutter sounds, toasts, permissions and the back
 * key. Native graphics mode is used so that drawing and bitmap decoding give real pixels to
 * compare. Most tests start through openCamera; the permission test launches without granting so
 * it can answer the request itself. EditPictureTest reuses solid, near and pickFilter.
 */
package com.pelvomex.daka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaActionSound;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvomex.daka.activity.RecordAfterActivity;
import com.pelvomex.daka.activity.RecordedActivity;
import com.pelvomex.daka.camera.SensorController;
import com.pelvomex.daka.host.Device;
import com.pelvomex.daka.widget.TemplateView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.BiPredicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaActionSound;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTest {
    /**
     * A mid grey fill, so a filter or beauty shift shows as a clear change from (100, 100, 100).
     */
    static final int GREY = Color.rgb(100, 100, 100);

    /**
     * Cameras are installed and every permission is granted before launch, so the camera can open
     * during startup.
     */
    static RecordedActivity openCamera() {
        Device.installCameras();
        Device.grantAll();
        return (RecordedActivity) Device.launch(new Intent(RuntimeEnvironment.getApplication(), RecordedActivity.class));
    }

    static Bitmap solid(int color) {
        // Builds one solid-colour frame at the device frame size, ready to feed to the camera
        // view.
        Bitmap bitmap = Bitmap.createBitmap(Device.FRAME_WIDTH, Device.FRAME_HEIGHT, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** A finger goes down at (x, y) and up at (upX, y). */
    static void touch(View view, float x, float y, float upX) {
        // Both events share one down time, with the up 100 ms later. An equal upX makes a tap; a
        // different upX makes a horizontal swipe, e.g. 280 to 40 is 240 px leftwards.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, upX, y, 0));
    }

    /** A colour the camera screen shows now, near its bottom-right corner. */
    static int shown(View cameraView) {
        // Renders the whole view offscreen and samples 10 px in from the bottom-right corner, e.g.
        // (1070, 1910) for a 1080x1920 view.
        Bitmap screen = Bitmap.createBitmap(cameraView.getWidth(), cameraView.getHeight(), Bitmap.Config.ARGB_8888);
        cameraView.draw(new Canvas(screen));
        return screen.getPixel(cameraView.getWidth() - 10, cameraView.getHeight() - 10);
    }

    static void choose(int id) {
        // Clicks an item in the popup most recently shown, after a toolbar button has opened it.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    static void pickFilter(FragmentActivity activity, int position) {
        // Idling before the lookup lets the fragment transaction that shows "FilterDialog"
        // complete. Idling after confirm lets the chosen filter take effect.
        Device.idle(100);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("FilterDialog");
        RecyclerView list = dialog.requireView().findViewById(R.id.rv_filter);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        dialog.requireView().findViewById(R.id.img_confirm).performClick();
        Device.idle(100);
    }

    /**
     * Compares red, green and blue separately and ignores alpha. For example, rgb(90, 88, 85)
     * against rgb(88, 88, 88) with tolerance 6 passes, since the largest gap is 3.
     */
    static boolean near(int a, int b, int tolerance) {
        return Math.abs(Color.red(a) - Color.red(b)) <= tolerance && Math.abs(Color.green(a) - Color.green(b)) <= tolerance
                && Math.abs(Color.blue(a) - Color.blue(b)) <= tolerance;
    }

    /**
     * Frame points that differ from the background fill where the watermark stands on screen (mapped into the
     * 640x480 frame, which the preview shows centre-cropped) and lie nowhere else.
     */
    static void assertMarked(RecordedActivity camera, BiPredicate<Integer, Integer> differs) {
        // The watermark's window position is made relative to the camera view and then mapped into
        // the frame. s is the larger scale, which gives a centre crop. For a 1080x1920 view, s =
        // max(1.6875, 4) = 4, dx = (1080 - 2560) / 2 = -740 and dy = 0. A mark at (100, 200) then
        // maps to frame point (210, 50).
        View mark = ((TemplateView) camera.findViewById(R.id.tmv_watermark)).getWatermark();
        View view = camera.findViewById(R.id.camera_view);
        int[] at = new int[2];
        int[] origin = new int[2];
        mark.getLocationInWindow(at);
        view.getLocationInWindow(origin);
        at[0] -= origin[0];
        at[1] -= origin[1];
        float s = Math.max(view.getWidth() / 640f, view.getHeight() / 480f);
        float dx = (view.getWidth() - 640 * s) / 2, dy = (view.getHeight() - 480 * s) / 2;
        // Only 0.8 of the mark's width and height counts as the area that must be marked.
        Rect shown = new Rect(Math.round((at[0] - dx) / s), Math.round((at[1] - dy) / s),
                Math.round((at[0] + mark.getWidth() * 0.8f - dx) / s), Math.round((at[1] + mark.getHeight() * 0.8f - dy) / s));
        Rect near = new Rect(shown);
        // The strict area is grown by 4 frame pixels on each side. Differing points in that margin
        // are allowed, and only points beyond it count as stray.
        near.inset(-4, -4);
        int inside = 0, outside = 0;
        // Every second pixel is sampled in both directions, about a quarter of the area. The
        // threshold below is a fraction of the full area, so a 100x40 rectangle needs more than
        // 500 hits out of roughly 1000 samples.
        for (int y = 0; y < Device.FRAME_HEIGHT; y += 2) {
            for (int x = 0; x < Device.FRAME_WIDTH; x += 2) {
                if (differs.test(x, y)) {
                    inside += shown.contains(x, y) ? 1 : 0;
                    outside += near.contains(x, y) ? 0 : 1;
                }
            }
        }
        assertTrue("watermark pixels " + inside, inside > shown.width() * shown.height() / 8);
        assertEquals("pixels off the watermark", 0, outside);
    }

    @Test
    public void photoCarriesTheFilterAndTheWatermark() {
        RecordedActivity camera = openCamera();
        View cameraView = camera.findViewById(R.id.camera_view);
        camera.findViewById(R.id.tv_filter).performClick();
        // Filter position 2 is the one that turns the red test frame into the grey checked below.
        pickFilter(camera, 2);

        Device.deliverFrame(cameraView, solid(Color.rgb(200, 40, 40)));
        camera.findViewById(R.id.img_camera).performClick();
        // A frame is delivered both before and after the shutter press, so a frame exists
        // whichever one the capture uses.
        Device.deliverFrame(cameraView, solid(Color.rgb(200, 40, 40)));

        // Waits up to 30000 for RecordAfterActivity to start. The -9 default makes a missing
        // watermark_id fail the comparison.
        Intent after = Device.nextStarted(30000);
        assertEquals(RecordAfterActivity.class.getName(), after.getComponent().getClassName());
        assertEquals(((TemplateView) camera.findViewById(R.id.tmv_watermark)).getWatermarkId(), after.getIntExtra("watermark_id", -9));
        File photo = new File(after.getStringExtra("path"));
        assertTrue(photo.getName(), photo.getName().matches("daka_\\d+\\.jpg"));
        // The photo must sit in the directory Constants.getPath gives and must also have been
        // handed to the media scanner.
        assertEquals(new File(Constants.getPath("", photo.getName())), photo);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(photo.getPath()));
        Bitmap saved = BitmapFactory.decodeFile(photo.getPath());
        int grey = Color.rgb(88, 88, 88);
        // Away from the watermark, the red (200, 40, 40) frame must come out within 6 of rgb(88,
        // 88, 88) on every channel.
        assertTrue(Integer.toHexString(saved.getPixel(10, 10)), near(saved.getPixel(10, 10), grey, 6));
        assertMarked(camera, (x, y) -> !near(saved.getPixel(x, y), grey, 30));
    }

    @Test
    public void delayCountsDownWithSoundsThenShoots() {
        RecordedActivity camera = openCamera();
        View cameraView = camera.findViewById(R.id.camera_view);
        TextView digits = camera.findViewById(R.id.tv_delayNumber);
        camera.findViewById(R.id.img_schedule).performClick();
        // Picks the 5-step delay from the schedule popup. Sound counts are reset afterwards, so
        // only the countdown's sounds are counted.
        choose(R.id.img_delay5);
        ShadowMediaActionSound.reset();

        camera.findViewById(R.id.img_camera).performClick();
        Device.idle(0);
        assertEquals(View.VISIBLE, digits.getVisibility());
        int first = Integer.parseInt(digits.getText().toString());
        Device.idle(1000);
        // Each 1000 passed to Device.idle must lower the shown digit by exactly one.
        assertEquals(first - 1, Integer.parseInt(digits.getText().toString()));
        // Pressing another button mid-countdown and delivering a frame must not cut the delay
        // short, so nothing is started yet.
        camera.findViewById(R.id.img_setting).performClick();
        Device.deliverFrame(cameraView, solid(GREY));
        assertNull(Device.nextStarted(0));

        Device.idle(4000);
        assertEquals(View.GONE, digits.getVisibility());
        // The remaining 4000 end the countdown. It must have played at least four focus ticks and
        // exactly one shutter click.
        assertTrue(ShadowMediaActionSound.getPlayCount(MediaActionSound.FOCUS_COMPLETE) >= 4);
        assertEquals(1, ShadowMediaActionSound.getPlayCount(MediaActionSound.SHUTTER_CLICK));
        Device.deliverFrame(cameraView, solid(GREY));
        assertEquals(RecordAfterActivity.class.getName(), Device.nextStarted(30000).getComponent().getClassName());
    }

    @Test
    public void flashStaysOnOrLightsWhileAutoShoots() {
        RecordedActivity camera = openCamera();
        Camera device = Device.openedCamera(camera.findViewById(R.id.camera_view));
        camera.findViewById(R.id.img_light).performClick();
        // Keep-on sets torch mode straight away.
        choose(R.id.img_light_keep_on);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, device.getParameters().getFlashMode());

        camera.findViewById(R.id.img_light).performClick();
        choose(R.id.img_light_auto);
        // Auto leaves the flash off until a shot. During the shot it switches to torch, and it is
        // off again after 1000.
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, device.getParameters().getFlashMode());
        camera.findViewById(R.id.img_camera).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, device.getParameters().getFlashMode());
        Device.idle(1000);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, device.getParameters().getFlashMode());
    }

    @Test
    public void beautyWorksOnTheFrontCameraOnly() {
        RecordedActivity camera = openCamera();
        View cameraView = camera.findViewById(R.id.camera_view);
        camera.findViewById(R.id.btn_camera_beauty).performClick();
        // The back camera is active at first, so beauty only shows a toast, opens no dialog and
        // leaves a grey frame drawn within 2 of its input.
        assertEquals("后置摄像头 不使用美白磨皮功能", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        Device.deliverFrame(cameraView, solid(GREY));
        assertTrue(near(shown(cameraView), GREY, 2));

        camera.findViewById(R.id.btn_camera_switch).performClick();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        Device.deliverFrame(cameraView, solid(GREY));
        int beautified = shown(cameraView);
        // On camera 1 the same grey frame must come out brighter, with red above 110.
        assertTrue(Color.red(beautified) > 110);
        camera.findViewById(R.id.btn_camera_beauty).performClick();
        // Choosing list item 5 in the beauty dialog must raise red above the earlier beautified
        // value.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
        Device.deliverFrame(cameraView, solid(GREY));
        assertTrue(Color.red(shown(cameraView)) > Color.red(beautified));
    }

    @Test
    public void tapFocusesAndSwipeChangesTheFilter() {
        RecordedActivity camera = openCamera();
        View cameraView = camera.findViewById(R.id.camera_view);
        View frame = camera.findViewById(R.id.focusImageView);
        Camera device = Device.openedCamera(cameraView);
        // A tap at (160, 200) asks for autofocus and centres the focus frame on x = 160, within 1
        // px.
        touch(cameraView, 160, 200, 160);
        assertTrue(shadowOf(device).hasRequestedAutoFocus());
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertEquals(160, frame.getX() + frame.getWidth() / 2f, 1);
        // A successful focus callback followed by 1000 of idle must hide the frame.
        shadowOf(device).invokeAutoFocusCallback(true, device);
        Device.idle(1000);
        assertNotEquals(View.VISIBLE, frame.getVisibility());

        // A 240 px leftward swipe switches the filter, announces it in a toast, and tints grey
        // towards rgb(120, 105, 85).
        touch(cameraView, 280, 200, 40);
        assertEquals("当前滤镜切换为--TRAVEL", ShadowToast.getTextOfLatestToast());
        Device.deliverFrame(cameraView, solid(GREY));
        assertTrue(near(shown(cameraView), Color.rgb(120, 105, 85), 2));
    }

    @Test
    public void aSettledDeviceRefocuses() throws ReflectiveOperationException {
        Field instance = SensorController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);  // one per process: a fresh one for this test's device
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is registered before the camera opens, so the fresh SensorController
        // can find it.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        RecordedActivity camera = openCamera();
        Camera device = Device.openedCamera(camera.findViewById(R.id.camera_view));

        // Still, then one movement, then four still readings. Since autofocus is checked before
        // each reading is sent, none of the first five may trigger it, and the sixth must.
        float[][] moves = {{0, 0, 9.8f}, {3, 2, 9}, {0, 0, 9.8f}, {0, 0, 9.8f}, {0, 0, 9.8f}, {0, 0, 9.8f}};
        for (float[] values : moves) {
            assertFalse(shadowOf(device).hasRequestedAutoFocus());
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(values).build());
        }
        assertTrue(shadowOf(device).hasRequestedAutoFocus());
    }

    @Test
    public void theCameraStaysShutUnlessEveryAskedPermissionIsGranted() {
        Device.installCameras();
        // Launches without granting anything. The light button then makes the activity ask for
        // permissions.
        RecordedActivity camera = (RecordedActivity) Device.launch(new Intent(RuntimeEnvironment.getApplication(), RecordedActivity.class));
        camera.findViewById(R.id.img_light).performClick();
        String[] asked = shadowOf(camera).getLastRequestedPermission().requestedPermissions;
        int[] answers = new int[asked.length];
        Arrays.fill(answers, PackageManager.PERMISSION_GRANTED);
        // Denies only the third permission asked, so the request must contain at least three
        // permissions.
        answers[2] = PackageManager.PERMISSION_DENIED;

        camera.onRequestPermissionsResult(0, asked, answers);
        // An empty answer must not open the camera either. The camera opens only once every asked
        // permission is granted.
        camera.onRequestPermissionsResult(0, new String[0], new int[0]);
        assertNull(Device.openedCamera(camera.findViewById(R.id.camera_view)));
        answers[2] = PackageManager.PERMISSION_GRANTED;
        camera.onRequestPermissionsResult(0, asked, answers);
        assertNotNull(Device.openedCamera(camera.findViewById(R.id.camera_view)));
    }

    @Test
    public void backClosesTheTemplateDialogThenLeavesWhenPressedTwice() {
        RecordedActivity camera = openCamera();
        TemplateView templates = camera.findViewById(R.id.tmv_watermark);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press closes the open template panel and shows no toast. The second shows
        // the exit prompt. Only the third finishes.
        camera.findViewById(R.id.tv_water).performClick();
        Device.idle(500);
        assertTrue(templates.isOpenedForDialog());
        camera.dispatchKeyEvent(back);
        Device.idle(500);
        assertFalse(templates.isOpenedForDialog());
        assertNull(ShadowToast.getLatestToast());

        camera.dispatchKeyEvent(back);
        assertEquals("再点一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(camera.isFinishing());
        camera.dispatchKeyEvent(back);
        assertTrue(camera.isFinishing());
    }
}
