/*
 * Tests video recording on the camera screen, with the recording timer running in real time.
 * openVideo switches the wheel to video, and frames delivered through Device.deliverFrame while
 * recording are encoded into an MP4 that jcodec's FrameGrab reads back. A frame delivered while
 * paused must not appear in the file. ringProgress checks that the capture ring draws progress,
 * and a recording shorter than two seconds is refused with a toast.
 */
package com.pelvomex.daka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.pelvomex.daka.activity.RecordAfterActivity;
import com.pelvomex.daka.activity.RecordedActivity;
import com.pelvomex.daka.host.Device;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.Picture;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoTest {
    /**
     * The colour of the recorded frames. It differs from the red pause frame in luma, which lets
     * the frame comparison catch the red frame.
     */
    static final int BLUE = Color.rgb(40, 80, 160);

    /** The camera screen with the wheel's video item (left of the middle) tapped. */
    static RecordedActivity openVideo() {
        RecordedActivity camera = CameraTest.openCamera();
        View wheel = camera.findViewById(R.id.wheelView);
        // The video item sits 64 dp left of the wheel's middle. For example, a wheel 360 pixels
        // wide at density 2 gives 180 - 128 = 52.
        float item = wheel.getWidth() / 2f - 64 * wheel.getResources().getDisplayMetrics().density;
        CameraTest.touch(wheel, item, wheel.getHeight() / 2f, item);
        return camera;
    }

    /** Lets the recording run (in real time) until the label shows the text. */
    static void waitFor(TextView label, String text) {
        // Tries at most 500 times, settling 100 each time. If the text never shows, it returns
        // quietly, so callers assert afterwards.
        for (int i = 0; i < 500 && !label.getText().toString().equals(text); i++) {
            Device.settle(100);
        }
    }

    /** Red pixels of the progress ring. */
    static int ringProgress(View ring) {
        Bitmap bitmap = Bitmap.createBitmap(ring.getWidth(), ring.getHeight(), Bitmap.Config.ARGB_8888);
        ring.draw(new Canvas(bitmap));
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int c = bitmap.getPixel(x, y);
                // A pixel counts when red is above 200 and green below 120. Color.RED (255, 0, 0)
                // counts, while BLUE (40, 80, 160) does not.
                n += Color.red(c) > 200 && Color.green(c) < 120 ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void recordsAnMp4WithTheWatermarkAndSkipsPausedFrames() throws Exception {
        RecordedActivity camera = openVideo();
        View cameraView = camera.findViewById(R.id.camera_view);
        TextView time = camera.findViewById(R.id.tv_time);
        // Starts recording, and the recording controls must become visible.
        camera.findViewById(R.id.img_camera).performClick();
        assertEquals(View.VISIBLE, camera.findViewById(R.id.cl_recording).getVisibility());

        waitFor(time, "00:01");
        // Six blue frames are sent. After the third one (frame 2), recording is paused, a red
        // frame is sent, and recording resumes.
        for (int frame = 0; frame < 6; frame++) {
            Device.deliverFrame(cameraView, CameraTest.solid(BLUE));
            if (frame == 2) {
                camera.findViewById(R.id.tv_pause).performClick();
                Device.deliverFrame(cameraView, CameraTest.solid(Color.RED));
                camera.findViewById(R.id.tv_pause).performClick();
            }
        }
        // Waits for 00:02 so that the recording passes the minimum length, which the test below
        // shows is enforced.
        waitFor(time, "00:02");
        assertEquals("00:02", time.getText().toString());
        assertTrue(ringProgress(camera.findViewById(R.id.mCapture)) > 0);
        camera.findViewById(R.id.img_stop).performClick();

        // Waits long enough for encoding to finish and for RecordAfterActivity to start with the
        // file's path.
        Intent after = Device.nextStarted(60000);
        assertEquals(RecordAfterActivity.class.getName(), after.getComponent().getClassName());
        File video = new File(after.getStringExtra("path"));
        // The name must be daka_video_ followed by digits only, with no extension.
        assertTrue(video.getName(), video.getName().matches("daka_video_\\d+"));
        FrameGrab grab = FrameGrab.createFrameGrab(NIOUtils.readableChannel(video));
        List<Picture> pictures = new ArrayList<>();
        // getNativeFrame returns null after the last frame.
        for (Picture p = grab.getNativeFrame(); p != null; p = grab.getNativeFrame()) {
            pictures.add(p);
        }
        // Exactly the six blue frames: the red frame sent during the pause must be missing.
        assertEquals(6, pictures.size());
        Picture first = pictures.get(0);
        assertEquals(Device.FRAME_WIDTH, first.getWidth());
        assertEquals(Device.FRAME_HEIGHT, first.getHeight());
        for (Picture p : pictures) {
            // The luma of each frame's first pixel must be within 4 of the first frame's.
            assertEquals(first.getPlaneData(0)[0], p.getPlaneData(0)[0], 4);  // no red frame from the pause
        }
        byte[] luma = first.getPlaneData(0);
        // Pixels whose luma byte differs by more than 20 from the top-left one count as marked.
        // That test is passed to CameraTest.assertMarked together with the camera screen.
        CameraTest.assertMarked(camera, (x, y) -> Math.abs(luma[y * first.getWidth() + x] - luma[0]) > 20);
    }

    @Test
    public void aVideoUnderTwoSecondsIsRefused() {
        RecordedActivity camera = openVideo();
        camera.findViewById(R.id.img_camera).performClick();
        // Stops after about half a second of settling, well under the two-second minimum.
        Device.settle(500);
        camera.findViewById(R.id.img_stop).performClick();
        // Waits for any toast, trying at most 500 times.
        for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
            Device.settle(100);
        }

        // Nothing may start, and the screen must go back to its start controls with the timer at
        // 00:00.
        assertNull(Device.nextStarted(3000));
        assertEquals("录像时间太短", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.cl_start).getVisibility());
        assertEquals("00:00", ((TextView) camera.findViewById(R.id.tv_time)).getText().toString());
    }
}
