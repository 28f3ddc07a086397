/*
 * Opens a legacy Camera that sends its preview to an offscreen SurfaceTexture and its frames to
 * onPreviewFrame. Each frame is converted to ARGB and rotated. It then passes through the
 * swipe-selected filter, the beauty matrix on the front camera, and the watermark blend. The
 * result is stored as the bitmap that onDraw scales to cover the view. The same pixels feed a
 * pending photo request, handed to the listener on a new thread. While recording, they are also
 * queued on a single encoder thread. recordLock guards the encoder state shared by the camera
 * callback, startRecord and stopRecord.
 */
package com.pelvomex.daka.widget;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.pelvomex.daka.gpufilter.SlideGpuFilterGroup;
import com.pelvomex.daka.gpufilter.basefilter.GPUImageFilter;
import com.pelvomex.daka.gpufilter.helper.MagicFilterFactory;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Camera preview done on the CPU: each NV21 preview frame is turned into ARGB, filtered (and
 * beautified on the front camera), marked with the watermark and drawn; photos and H.264 video
 * are taken from the same frames.
 */
public class CameraView extends View implements Camera.PreviewCallback {
    /**
     * Static, so it reflects any CameraView that checked; it is only ever set to true.
     */
    public static boolean hasPermission = false;

    /**
     * Frame rate written into the video; frames are queued as they arrive, so playback speed
     * follows how close the camera comes to this rate.
     */
    private static final int FPS = 25;

    private Camera camera;
    /**
     * Kept across release, so onResume reopens the same side.
     */
    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * Sensor rotation in degrees from CameraInfo, applied to every frame before filtering.
     */
    private int orientation;
    private int previewWidth, previewHeight;
    /**
     * Volatile because onPreviewFrame writes it and onDraw reads it, and the two may run on
     * different threads.
     */
    private volatile Bitmap frame;
    private final Matrix drawMatrix = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    private final SlideGpuFilterGroup filterGroup = new SlideGpuFilterGroup();
    private SlideGpuFilterGroup.OnFilterChangeListener filterChangeListener;
    /**
     * Read once per frame into a local, so a swipe cannot switch filters in the middle of a frame.
     */
    private volatile GPUImageFilter filter;
    private volatile GPUImageFilter beauty;
    private int beautyLevel;

    private OnPhotoByGl photoByGl;
    /**
     * One-shot flag: the next frame after it is set goes to photoByGl, and the flag is reset.
     */
    private volatile boolean takePhoto;
    private volatile Mark mark;

    private String savePath;
    /**
     * Guards encoder, encodeThread, videoWidth and videoHeight together, so a frame never queues
     * onto an encoder that stopRecord has already finished.
     */
    private final Object recordLock = new Object();
    private ExecutorService encodeThread;
    private SequenceEncoder encoder;
    private volatile boolean recording, paused;
    /**
     * Fixed by the first recorded frame and rounded down to even; frames of another size are
     * skipped.
     */
    private int videoWidth, videoHeight;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        // Swipes change the filter here and notify the outer listener; setFilterType changes it
        // without calling the listener.
        filterGroup.setOnFilterChangeListener(type -> {
            filter = MagicFilterFactory.initFilters(type);
            if (filterChangeListener != null) {
                filterChangeListener.onFilterChange(type);
            }
        });
        if (permitted()) {
            hasPermission = true;
        }
    }

    private boolean permitted() {
        return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /** Opens the camera of the given facing (CameraInfo.CAMERA_FACING_BACK/FRONT), else the first one. */
    public void open(int cameraId) {
        // Releasing first means a camera switch never holds two devices open.
        release();
        int count = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        int index = -1;
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            // cameraId is compared with the facing constant, not used as a device index. E.g.
            // asking for FRONT on a device with only a back camera falls back to device 0.
            if (info.facing == cameraId) {
                index = i;
                break;
            }
        }
        if (index < 0 && count > 0) {
            index = 0;
            // info is refilled, so the facing and orientation stored below describe the camera
            // actually opened.
            Camera.getCameraInfo(0, info);
        }
        if (index < 0) {
            return;
        }
        try {
            camera = Camera.open(index);
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            return;
        }
        facing = info.facing;
        orientation = info.orientation;
        // Frames come at the default preview size; onPreviewFrame reads them with these
        // dimensions.
        Camera.Size size = camera.getParameters().getPreviewSize();
        previewWidth = size.width;
        previewHeight = size.height;
        try {
            // The preview needs a target; this texture is never drawn, and frames come through the
            // callback instead.
            camera.setPreviewTexture(new SurfaceTexture(0));
        } catch (IOException e) {
            e.printStackTrace();
        }
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    private void release() {
        if (camera != null) {
            // The callback is removed before stopping, so no frame arrives after release.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void stickerInit() {
    }

    public void onPause() {
        release();
    }

    public void onResume() {
        if (permitted()) {
            hasPermission = true;
            if (camera == null) {
                // Reopens only when onPause released the camera, using the side that was last
                // open.
                open(facing);
            }
        }
    }

    /** The facing of the open camera: CameraInfo.CAMERA_FACING_BACK or CAMERA_FACING_FRONT. */
    public int getCameraId() {
        return facing;
    }

    public void switchCamera() {
        open(facing == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    public void switchLight(boolean on) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }

    /** Focuses on point (view coordinates) where focus areas are supported, then asks autoFocus. */
    public void onFocus(Point point, Camera.AutoFocusCallback callback) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.getMaxNumFocusAreas() > 0 && getWidth() > 0 && getHeight() > 0) {
            // Maps view coordinates to the camera's -1000..1000 area space, clamped to ±900 so the
            // 200-wide square stays in range. E.g. x=540 on a 1080-wide view gives 0 and a rect
            // from -100 to 100.
            int x = Math.max(-900, Math.min(900, point.x * 2000 / getWidth() - 1000));
            int y = Math.max(-900, Math.min(900, point.y * 2000 / getHeight() - 1000));
            Rect rect = new Rect(x - 100, y - 100, x + 100, y + 100);
            // Weight 1000 is the largest a Camera.Area accepts.
            parameters.setFocusAreas(Collections.singletonList(new Camera.Area(rect, 1000)));
            camera.setParameters(parameters);
        }
        camera.autoFocus(callback);
    }

    public void onTouch(MotionEvent event) {
        // The view width is the swipe measure, so a swipe must cover more than a quarter of it.
        filterGroup.onTouchEvent(event, getWidth());
    }

    public void setOnFilterChangeListener(SlideGpuFilterGroup.OnFilterChangeListener listener) {
        filterChangeListener = listener;
    }

    /** 0 = none, 1..10 = the filters of SlideGpuFilterGroup.types. */
    public void setFilterType(int type) {
        filterGroup.setIndex(type);
        // type must be within 0..types.length-1, else the array access throws.
        filter = MagicFilterFactory.initFilters(SlideGpuFilterGroup.types[type]);
    }

    public int getFilterType() {
        return filterGroup.getIndex();
    }

    /** 0 (off) to 5; used on the front camera only: lowers contrast and brightens. */
    public void changeBeautyLevel(int level) {
        beautyLevel = level;
        // Worked example, level 5: c = 0.8 and o = 0.2*128 + 25 = 50.6. A grey channel of 128
        // becomes 153.0, and red, which gets 10 more, becomes 163.0.
        float c = 1 - 0.04f * level;
        float o = (1 - c) * 128 + 5 * level;
        // Level 0 or below clears the matrix, so front frames skip the extra pass.
        beauty = level <= 0 ? null : new GPUImageFilter(new float[]{
                c, 0, 0, 0, o + 2 * level,
                0, c, 0, 0, o,
                0, 0, c, 0, o,
                0, 0, 0, 1, 0});
    }

    public int getBeautyLevel() {
        return beautyLevel;
    }

    public void setPhotoByGl(OnPhotoByGl photoByGl) {
        this.photoByGl = photoByGl;
    }

    /**
     * The flag is consumed by the next preview frame; without a running preview, no photo is
     * delivered.
     */
    public void setTakePhoto(boolean takePhoto) {
        this.takePhoto = takePhoto;
    }

    /** The watermark at (left, top) in view coordinates, drawn on the frames until cleared. */
    public void setWaterMarker(int left, int top, Bitmap bitmap) {
        // The pixels are copied out once, so frames blend from the array and never touch the
        // bitmap in the callback.
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // The whole object is replaced through the volatile field, so a frame sees either the old
        // mark or the new one, never a mix.
        mark = new Mark(pixels, w, h, left, top);
    }

    public void clearWaterMarker() {
        mark = null;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    /** Starts encoding the following frames into an H.264 MP4 at the save path. */
    public void startRecord() {
        // The encoder is created outside the lock because it opens the file; on failure, recording
        // does not start.
        SequenceEncoder sequenceEncoder;
        try {
            sequenceEncoder = SequenceEncoder.createSequenceEncoder(new File(savePath), FPS);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // All recording state switches under the lock, so onPreviewFrame sees either the old set
        // or the new one.
        synchronized (recordLock) {
            encoder = sequenceEncoder;
            encodeThread = Executors.newSingleThreadExecutor();
            // A zero size means the first recorded frame fixes the video dimensions.
            videoWidth = 0;
            videoHeight = 0;
            paused = false;
            recording = true;
        }
    }

    /** Finishes the video file; returns once it is written. */
    public void stopRecord() {
        ExecutorService thread;
        synchronized (recordLock) {
            if (!recording) {
                return;
            }
            recording = false;
            thread = encodeThread;
            SequenceEncoder sequenceEncoder = encoder;
            // finish is queued behind the frames already submitted, so every accepted frame is
            // encoded before the file is closed.
            thread.execute(() -> {
                try {
                    sequenceEncoder.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            // shutdown rejects later tasks, and clearing the fields under the lock stops
            // onPreviewFrame from queuing any more.
            thread.shutdown();
            encodeThread = null;
            encoder = null;
        }
        try {
            // Waits outside the lock, so preview frames are not blocked while the file is written.
            // After five minutes it returns even if finishing is still running.
            thread.awaitTermination(5, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * auto is not read; while paused, frames are simply not queued.
     */
    public void pause(boolean auto) {
        paused = true;
    }

    public void resume(boolean auto) {
        paused = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        int w = previewWidth, h = previewHeight;
        // NV21 holds w*h luma bytes plus w*h/2 chroma bytes, e.g. 1,382,400 bytes for 1280x720.
        // Shorter buffers, and frames before the size is known, are skipped.
        if (data == null || w == 0 || data.length < w * h * 3 / 2) {
            return;
        }
        int rotation = orientation % 360;
        // A rotation of 90 or 270 swaps width and height, e.g. 1280x720 becomes 720x1280.
        int outW = rotation % 180 == 0 ? w : h;
        int outH = rotation % 180 == 0 ? h : w;
        // A fresh array for every frame, because the queued encoder task keeps reading it after
        // this call returns.
        int[] pixels = new int[w * h];
        nv21ToArgb(data, w, h, rotation, pixels);
        GPUImageFilter f = filter;
        if (f != null) {
            f.apply(pixels);
        }
        GPUImageFilter b = beauty;
        if (b != null && facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            b.apply(pixels);
        }
        // The mark goes on after both colour passes, so its colours stay as given, and photos and
        // video carry it too.
        drawMark(pixels, outW, outH);
        Bitmap bitmap = Bitmap.createBitmap(pixels, outW, outH, Bitmap.Config.ARGB_8888);
        frame = bitmap;
        // postInvalidate works from any thread and schedules onDraw with the new frame.
        postInvalidate();
        if (takePhoto) {
            takePhoto = false;
            OnPhotoByGl listener = photoByGl;
            if (listener != null) {
                // A new thread keeps the listener's work off the camera callback.
                new Thread(() -> listener.getPhoto(bitmap)).start();
            }
        }
        synchronized (recordLock) {
            if (recording && !paused) {
                if (videoWidth == 0) {
                    // & ~1 clears the lowest bit, e.g. 721 becomes 720, so the encoder always gets
                    // even dimensions.
                    videoWidth = outW & ~1;
                    videoHeight = outH & ~1;
                }
                if (videoWidth == (outW & ~1) && videoHeight == (outH & ~1)) {
                    SequenceEncoder sequenceEncoder = encoder;
                    int vw = videoWidth, vh = videoHeight;
                    // The encoder and size are copied into locals, so the task does not read
                    // fields that stopRecord later clears.
                    encodeThread.execute(() -> encode(sequenceEncoder, pixels, outW, vw, vh));
                }
            }
        }
    }

    private static void encode(SequenceEncoder sequenceEncoder, int[] pixels, int stride, int w, int h) {
        // Each channel is stored shifted down by 128, e.g. 255 as 127 and 0 as -128.
        Picture picture = Picture.create(w, h, ColorSpace.RGB);
        byte[] rgb = picture.getPlaneData(0);
        int i = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // stride is the full frame width, so reading only w columns drops the last column
                // when the width was rounded down.
                int c = pixels[y * stride + x];
                rgb[i++] = (byte) (((c >> 16) & 0xff) - 128);
                rgb[i++] = (byte) (((c >> 8) & 0xff) - 128);
                rgb[i++] = (byte) ((c & 0xff) - 128);
            }
        }
        try {
            sequenceEncoder.encodeNativeFrame(picture);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** NV21 to ARGB, rotated clockwise by rotation (0, 90, 180, 270). */
    private static void nv21ToArgb(byte[] nv21, int w, int h, int rotation, int[] out) {
        for (int y = 0; y < h; y++) {
            // The interleaved chroma plane starts after the w*h luma bytes, and each chroma row
            // serves two luma rows.
            int uvRow = w * h + (y >> 1) * w;
            for (int x = 0; x < w; x++) {
                int luma = nv21[y * w + x] & 0xff;
                // (x & ~1) picks the pair shared by two neighbouring pixels; in NV21, V comes
                // before U.
                int uv = uvRow + (x & ~1);
                int v = (nv21[uv] & 0xff) - 128;
                int u = (nv21[uv + 1] & 0xff) - 128;
                // Fixed-point with a scale of 1024: each product is shifted right by 10. E.g. luma
                // 100 and v 50 give r = 100 + (71800 >> 10) = 170.
                int r = clamp(luma + ((1436 * v) >> 10));
                int g = clamp(luma - ((352 * u + 731 * v) >> 10));
                int b = clamp(luma + ((1815 * u) >> 10));
                int d;
                switch (rotation) {
                    case 90:
                        // Rotating 90° clockwise: source column x becomes output row x, and source
                        // row y becomes column h-1-y, in an output h pixels wide.
                        d = x * h + (h - 1 - y);
                        break;
                    case 180:
                        d = (h - 1 - y) * w + (w - 1 - x);
                        break;
                    case 270:
                        d = (w - 1 - x) * h + y;
                        break;
                    default:
                        d = y * w + x;
                        break;
                }
                out[d] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : Math.min(v, 255);
    }

    /** {scale, dx, dy}: the frame drawn centre-cropped over the view; identity before layout. */
    private float[] fit(int frameWidth, int frameHeight) {
        int vw = getWidth(), vh = getHeight();
        if (vw == 0 || vh == 0) {
            return new float[]{1, 0, 0};
        }
        // max picks the larger scale, so the frame covers the view and the overflow is cut evenly
        // on both sides. E.g. a 720x1280 frame on a 1080x2160 view gives a scale of 1.6875, dx =
        // (1080 - 1215) / 2 = -67.5 and dy = 0.
        float s = Math.max(vw / (float) frameWidth, vh / (float) frameHeight);
        return new float[]{s, (vw - frameWidth * s) / 2, (vh - frameHeight * s) / 2};
    }

    /** Blends the watermark into the frame, its view position and size mapped to the frame. */
    private void drawMark(int[] pixels, int fw, int fh) {
        Mark m = mark;
        if (m == null) {
            return;
        }
        float[] fit = fit(fw, fh);
        // Inverts the draw mapping, view = frame * scale + offset, so the mark lands at the same
        // spot in saved photos and video as on screen.
        int x0 = Math.round((m.left - fit[1]) / fit[0]);
        int y0 = Math.round((m.top - fit[2]) / fit[0]);
        // The size shrinks by the same scale, kept at least 1 so the index arithmetic below never
        // divides by zero.
        int dw = Math.max(1, Math.round(m.width / fit[0]));
        int dh = Math.max(1, Math.round(m.height / fit[0]));
        // The loop bounds clip the mark to the frame.
        for (int y = Math.max(0, y0); y < Math.min(fh, y0 + dh); y++) {
            // Nearest-neighbour lookup: each frame row maps back to one source row of the mark
            // bitmap.
            int row = (y - y0) * m.height / dh * m.width;
            for (int x = Math.max(0, x0); x < Math.min(fw, x0 + dw); x++) {
                int c = m.pixels[row + (x - x0) * m.width / dw];
                int a = c >>> 24;
                // Fully transparent mark pixels leave the frame untouched.
                if (a == 0) {
                    continue;
                }
                int p = pixels[y * fw + x];
                // Per-channel alpha blend; e.g. white at alpha 128 over black gives 255*128/255 =
                // 128.
                int r = (((c >> 16) & 0xff) * a + ((p >> 16) & 0xff) * (255 - a)) / 255;
                int g = (((c >> 8) & 0xff) * a + ((p >> 8) & 0xff) * (255 - a)) / 255;
                int b = ((c & 0xff) * a + (p & 0xff) * (255 - a)) / 255;
                // The result is always opaque, like the frame.
                pixels[y * fw + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A local copy of the volatile frame, so one bitmap is used for the whole draw.
        Bitmap bitmap = frame;
        if (bitmap == null) {
            return;
        }
        float[] fit = fit(bitmap.getWidth(), bitmap.getHeight());
        // The same fit as drawMark, so the watermark blended into the frame lines up with its
        // position in the view.
        drawMatrix.setScale(fit[0], fit[0]);
        drawMatrix.postTranslate(fit[1], fit[2]);
        canvas.drawBitmap(bitmap, drawMatrix, paint);
    }

    private static class Mark {
        final int[] pixels;
        final int width, height, left, top;

        Mark(int[] pixels, int width, int height, int left, int top) {
            this.pixels = pixels;
            this.width = width;
            this.height = height;
            this.left = left;
            this.top = top;
        }
    }

    public interface OnPhotoByGl {
        void getPhoto(Bitmap bitmap);
    }
}
