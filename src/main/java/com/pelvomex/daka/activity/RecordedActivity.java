/*
 * Full-screen camera screen that takes photos or records videos of up to one minute, with a
 * template watermark laid over the preview and burned into each capture. A two-entry wheel sets
 * selectTab (0 video, 1 photo), and both shutter views go through startTakePhoto, which may run a
 * countdown before startTakePhotoInner hands the watermark bitmap to the camera view. A photo
 * comes back through the OnPhotoByGl callback, is saved, and is passed to the next screen. A video
 * is recorded by recordRunnable on a single worker thread, which counts time in 50 ms ticks and
 * reads volatile flags that the buttons and lifecycle callbacks set, while MyRecordTimeHandler
 * shows whole seconds on the UI thread. EventBus events change the watermark's template, place and
 * prefix, or show an ad, and items picked from the gallery go to an editor or, for videos, through
 * a codec check first.
 */
package com.pelvomex.daka.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.Camera;
import android.location.LocationManager;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.svkj.basemvvm.utils.FileUtils;
import com.svkj.basemvvm.utils.matisse.MatisseImageEngine;
import com.pelvomex.daka.Constants;
import com.pelvomex.daka.MyApplication;
import com.pelvomex.daka.R;
import com.pelvomex.daka.adUtils.ADPlayerUtils;
import com.pelvomex.daka.bean.EB_AddressLevel;
import com.pelvomex.daka.bean.MyPoiInfo;
import com.pelvomex.daka.bean.templateWatermark.TemplateWatermark;
import com.pelvomex.daka.camera.SensorController;
import com.pelvomex.daka.dialog.FilterDialog;
import com.pelvomex.daka.gpufilter.SlideGpuFilterGroup;
import com.pelvomex.daka.gpufilter.helper.MagicFilterType;
import com.pelvomex.daka.media.SoundEffectsPlayer;
import com.pelvomex.daka.utils.SharePreferenceUtils;
import com.pelvomex.daka.utils.StringUtils;
import com.pelvomex.daka.utils.ToastUtil;
import com.pelvomex.daka.utils.UIUtils;
import com.pelvomex.daka.utils.Utils;
import com.pelvomex.daka.widget.CameraView;
import com.pelvomex.daka.widget.CircularProgressView;
import com.pelvomex.daka.widget.FocusImageView;
import com.pelvomex.daka.widget.MyWheelView;
import com.pelvomex.daka.widget.TemplateView;
import com.zhihu.matisse.internal.entity.e;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 录像页面
 */
public class RecordedActivity extends BaseActivity implements
        View.OnClickListener, View.OnTouchListener, SensorController.CameraFocusListener,
        SlideGpuFilterGroup.OnFilterChangeListener, ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Set only by the pause button; volatile because the recording worker thread polls it on every
     * pass of its loop.
     */
    private volatile boolean pausing = false;
    private CameraView mCameraView;
    private ImageView mCameraChange;
    private FocusImageView mFocus;
    private CircularProgressView mCapture;
    private ImageView mBeautyBtn;
    private ImageView mFilterBtn;
    private ImageView img_camera, img_setting, img_light, img_schedule, img_preview, img_stop;
    private TextView tv_galley, tv_area, tv_filter, tv_water, tv_pause, tv_time, tv_delayNumber;
    private MyWheelView wheelView;
    private ConstraintLayout cl_start, cl_recording;
    private TemplateView tmv_watermark;

    /**
     * True while recordRunnable's loop runs; the stop button, back press or reaching maxTime
     * clears it, and the worker notices at its next loop check.
     */
    private volatile boolean recordFlag = false;
    /**
     * Length of one recording tick in ms. Because 1000 is a multiple of 50, timeCount lands
     * exactly on every whole second, e.g. after 20 ticks it is 1000 and a time message is sent.
     */
    private long timeStep = 50;

    /**
     * Recording limit in ms, also used as the progress ring's total so that setProcess(timeCount)
     * fills it proportionally.
     */
    private static final int maxTime = 60 * 1000;

    private MyRecordTimeHandler recordTimeHandler;
    /**
     * Single-thread executor, so recordings run one at a time; a runnable submitted while another
     * runs waits in its queue.
     */
    public ExecutorService executorService;
    private SensorController mSensorControler;
    /**
     * Elapsed recorded time in ms, written by the worker thread and read by it afterwards to
     * reject short clips; paused time is not added.
     */
    public long timeCount = 0;
    /**
     * Marks a pause that onPause started itself, so that onResume resumes only that pause and
     * leaves a user pause in place.
     */
    private volatile boolean autoPausing = false;
    /**
     * Wheel position: 0 is video, 1 is photo; starts at 1, so the screen opens in photo mode.
     */
    public int selectTab = 1;
    /**
     * One entry per wheel position; the wheel's positions index selectTab directly.
     */
    public ArrayList<String> titles = new ArrayList(Arrays.asList("", ""));
    /**
     * The three permissions that checkPermission requests before the gallery opens.
     */
    public String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    private static final int REQUEST_PERMISSIONS = 0;
    public LocationManager locationManager;
    /**
     * Path of the current or last recording, assigned on the worker thread at the start of
     * recordRunnable.
     */
    public String savePath;
    // 位置提示条
    private View clTip, tvIgnore, tvSetting;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The location manager has to exist before initView, because initTip inside it queries the
        // GPS provider.
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        setContentView(R.layout.activity_recorde);

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        executorService = Executors.newSingleThreadExecutor();
        //创建SensorController对象
        mSensorControler = SensorController.getInstance();
        //设置对焦监听
        mSensorControler.setCameraFocusListener(this);
        // Created on the main thread with the no-argument Handler constructor, so it uses the main
        // looper and handleMessage can touch views.
        recordTimeHandler = new MyRecordTimeHandler(this);

        initView();
        // 注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The first launch only clears the first-enter flag; each later creation shows a
        // full-screen ad.
        if (!SharePreferenceUtils.getFirstEnterHome(this)) {
            new ADPlayerUtils(this).showInnerFullAd("");
        } else {
            SharePreferenceUtils.setFirstEnterHome(this, false);
        }
    }

    /**
     * Returns true when the three storage and camera permissions are all granted, or on versions
     * before runtime permissions. Otherwise it starts a request and returns false, and the answer
     * arrives in onRequestPermissionsResult under REQUEST_PERMISSIONS.
     */
    private boolean checkPermission() {
        boolean isOk = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                MyApplication.setIsQuestPermission(true);
                requestPermissions(permissions, REQUEST_PERMISSIONS);
                isOk = false;
            }
        }
        return isOk;
    }

    // 选择延时拍照
    private PopupWindow delayPopup = null;

    /**
     * Builds the countdown popup only once; later calls reuse it, so the highlighted choice and
     * lastDelayIcon survive between openings.
     */
    private void initDelayPopup() {
        if (delayPopup != null) {
            return;
        }
        View root = View.inflate(this, R.layout.dialog_select_delay_time, null);
        delayPopup = new PopupWindow(this);
        delayPopup.setContentView(root);
        delayPopup.setBackgroundDrawable(null);
        delayPopup.setFocusable(true);
        delayPopup.setOutsideTouchable(true);
        ImageView imgDelay3 = root.findViewById(R.id.img_delay3);
        ImageView imgDelay5 = root.findViewById(R.id.img_delay5);
        ImageView imgDelay10 = root.findViewById(R.id.img_delay10);
        ImageView imgDelay20 = root.findViewById(R.id.img_delay20);
        // The first option starts highlighted and is bound to 0 seconds below, so choosing it
        // makes startTakePhoto capture at once.
        imgDelay3.setImageTintList(selected);
        lastDelayIcon = imgDelay3;
        setDelayClickListener(imgDelay3, 0, R.drawable.ic_delay_3);
        setDelayClickListener(imgDelay5, 5, R.drawable.ic_delay_5);
        setDelayClickListener(imgDelay10, 10, R.drawable.ic_delay_10);
        setDelayClickListener(imgDelay20, 20, R.drawable.ic_delay_20);
    }

    /**
     * Yellow and white tints shared by the countdown and flash popups to mark the current choice.
     */
    private final ColorStateList selected = ColorStateList.valueOf(Color.YELLOW);
    private final ColorStateList unselected = ColorStateList.valueOf(Color.WHITE);
    private ImageView lastDelayIcon = null;
    /**
     * True only while a countdown runs; it blocks a second countdown and most toolbar buttons in
     * onClick.
     */
    private boolean isWaitingDelay = false;
    private int delayOnSecond = 0;

    /**
     * Moves the highlight from the previous icon to this one, closes the popup, copies the chosen
     * icon onto the toolbar button, and stores the delay that startTakePhoto reads.
     */
    private void setDelayClickListener(ImageView img, int second, int drawable) {
        img.setOnClickListener(v -> {
            if (lastDelayIcon != null) {
                lastDelayIcon.setImageTintList(unselected);
            }
            img.setImageTintList(selected);
            lastDelayIcon = img;
            delayPopup.dismiss();
            img_schedule.setImageDrawable(ContextCompat.getDrawable(this, drawable));
            delayOnSecond = second;
        });
    }

    /**
     * With a delay above zero, runs a CountDownTimer of delayOnSecond seconds that ticks once a
     * second before capturing; with zero it captures right away. The isWaitingDelay guard stops
     * repeated shutter presses from starting overlapping timers.
     */
    private void startTakePhoto() {
        if (isWaitingDelay) {
            return;
        }
        if (delayOnSecond > 0) {
            isWaitingDelay = true;
            tv_delayNumber.setVisibility(View.VISIBLE);
            new CountDownTimer(1000 * delayOnSecond, 1000) {
                private final SoundEffectsPlayer player = new SoundEffectsPlayer();

                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division rounds down, so 4990 ms left shows 4; a beep plays only
                    // while the shown value is above zero.
                    int second = (int) (millisUntilFinished / 1000);
                    tv_delayNumber.setText(String.valueOf(second));
                    if (second > 0) {
                        player.playCountDownSound(RecordedActivity.this);
                    }
                }

                @Override
                public void onFinish() {
                    // The flag clears and the number hides before capture, so the toolbar works
                    // again during the capture itself.
                    isWaitingDelay = false;
                    tv_delayNumber.setVisibility(View.GONE);
                    player.release();
                    player.playTakePhotoSound(RecordedActivity.this);
                    player.release();
                    startTakePhotoInner();
                }
            }.start();
        } else {
            startTakePhotoInner();
        }
    }

    /**
     * Performs the capture that the chosen mode needs. In auto-flash mode the light is on for one
     * second around the shot. The watermark view is drawn into a bitmap, scaled, and given to the
     * camera view at its on-screen offset so that it ends up in the output, and the overlay is
     * then hidden. Video mode starts the worker only if nothing is recording, while photo mode
     * only raises a flag, and the picture arrives later through the OnPhotoByGl callback.
     */
    private void startTakePhotoInner() {
        if (isAutoLight) {
            mCameraView.switchLight(true);
            // A Handler created here on the main thread turns the light off one second later on
            // that same thread.
            new Handler().postDelayed(() -> {
                mCameraView.switchLight(false);
            }, 1000);
        }
        View watermark = tmv_watermark.getWatermark();
        int left = tmv_watermark.getLeftDistance();
        int top = tmv_watermark.getTopDistance();
        System.out.println("" + top);
        if (watermark != null) {
            Bitmap bitmap = Utils.convertViewToBitmap(watermark);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Matrix matrix = new Matrix();
            // Scales around the origin so the top-left corner stays in place, e.g. a 200x100
            // bitmap at scale s becomes 200s by 100s.
            matrix.postScale(TemplateView.WATERMARK_SCALE, TemplateView.WATERMARK_SCALE, 0, 0);
            Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            mCameraView.setWaterMarker(left, top, scaledBitmap);
        }

        // The overlay stays hidden until the photo callback, the short-clip reset or
        // recordComplete shows it again.
        tmv_watermark.setVisibility(View.GONE);

        if (selectTab == 0) {
            // recordFlag is checked so that a second press during a recording does not queue
            // another recording on the executor.
            if (!recordFlag) {
                executorService.execute(recordRunnable);
                cl_start.setVisibility(View.GONE);
                cl_recording.setVisibility(View.VISIBLE);
            }
        } else {
            mCameraView.setTakePhoto(true);
        }
    }


    /**
     * Binds every view, wires the click, touch and filter listeners to this activity, sets up the
     * photo callback and the mode wheel, and runs initTip; it depends on locationManager already
     * being set.
     */
    private void initView() {
        mCameraView = (CameraView) findViewById(R.id.camera_view);
        mCapture = (CircularProgressView) findViewById(R.id.mCapture);
        mFocus = (FocusImageView) findViewById(R.id.focusImageView);
        mBeautyBtn = (ImageView) findViewById(R.id.btn_camera_beauty);
        mFilterBtn = (ImageView) findViewById(R.id.btn_camera_filter);
        mCameraChange = (ImageView) findViewById(R.id.btn_camera_switch);
        img_camera = (ImageView) findViewById(R.id.img_camera);
        wheelView = (MyWheelView) findViewById(R.id.wheelView);
        img_setting = (ImageView) findViewById(R.id.img_setting);
        tv_delayNumber = (TextView) findViewById(R.id.tv_delayNumber);

        img_light = (ImageView) findViewById(R.id.img_light);
        img_schedule = (ImageView) findViewById(R.id.img_schedule);
        tv_galley = (TextView) findViewById(R.id.tv_galley);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_filter = (TextView) findViewById(R.id.tv_filter);
        tv_water = (TextView) findViewById(R.id.tv_water);
        img_preview = (ImageView) findViewById(R.id.img_preview);
        img_stop = (ImageView) findViewById(R.id.img_stop);
        tv_pause = (TextView) findViewById(R.id.tv_pause);
        tv_time = (TextView) findViewById(R.id.tv_time);

        cl_start = (ConstraintLayout) findViewById(R.id.cl_start);
        cl_recording = (ConstraintLayout) findViewById(R.id.cl_recording);
        tmv_watermark = (TemplateView) findViewById(R.id.tmv_watermark);

        clTip = findViewById(R.id.cl_tip);
        tvIgnore = findViewById(R.id.tv_ignore);
        tvSetting = findViewById(R.id.tv_setting);
        initTip();

        mBeautyBtn.setOnClickListener(this);
        mCameraView.setOnTouchListener(this);
        mCameraView.setOnFilterChangeListener(this);
        mCameraChange.setOnClickListener(this);
        // The ring's total is the recording limit in ms, which matches the units the worker passes
        // to setProcess.
        mCapture.setTotal(maxTime);
        mCapture.setOnClickListener(this);
        img_camera.setOnClickListener(this);
        img_setting.setOnClickListener(this);
        img_light.setOnClickListener(this);
        img_schedule.setOnClickListener(this);
        tv_galley.setOnClickListener(this);
        tv_area.setOnClickListener(this);
        tv_filter.setOnClickListener(this);
        tv_water.setOnClickListener(this);
        img_stop.setOnClickListener(this);
        tv_pause.setOnClickListener(this);

        // The finished photo may be delivered off the main thread, so everything runs in
        // runOnUiThread. It saves a timestamped JPEG, tells the gallery, removes the burned-in
        // watermark, shows the overlay again, and opens the result screen with the current
        // watermark id.
        mCameraView.setPhotoByGl(new CameraView.OnPhotoByGl() {
            @Override
            public void getPhoto(Bitmap bitmap) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("", "run: " + tmv_watermark.getWatermarkId());
                        mCameraView.clearWaterMarker();
                        tmv_watermark.setVisibility(View.VISIBLE);
                        String savePath = Constants.getPath("", "daka_" + System.currentTimeMillis() + ".jpg");
                        FileUtils.saveBitmap(savePath, bitmap);
                        Utils.notifyMediaToGallery(RecordedActivity.this, new File(savePath));
                        RecordAfterActivity.launcher(RecordedActivity.this, savePath, tmv_watermark.getWatermarkId());
                    }
                });
            }
        });

        wheelView.setItems(titles);
        wheelView.setOnWheelItemSelectedListener(new MyWheelView.OnWheelItemSelectedListener() {
            @Override
            public void onWheelItemChanged(MyWheelView wheelView, int position) {
            }

            @Override
            public void onWheelItemSelected(MyWheelView wheelView, int position) {
                // Any position is stored, but only 0 and 1 swap the shutter icon.
                selectTab = position;
                switch (position) {
                    case 0:
                        img_camera.setImageResource(R.drawable.ic_home_capture_video);
                        break;
                    case 1:
                        img_camera.setImageResource(R.drawable.ic_home_capture_photo);
                        break;
                }
            }
        });
        // Highlights the starting tab so the wheel matches the initial selectTab.
        wheelView.selectIndex(selectTab);
    }

    /**
     * True while the flash is in auto mode; startTakePhotoInner then lights it for one second per
     * capture.
     */
    private boolean isAutoLight = false;
    private PopupWindow lightPopup = null;
    private ImageView lastLightIcon = null;

    /**
     * Builds the flash popup once, with "off" preselected, and binds its three choices.
     */
    private void initLightPopup() {
        if (lightPopup != null) {
            return;
        }
        View root = View.inflate(this, R.layout.dialog_select_light, null);
        lightPopup = new PopupWindow(this);
        lightPopup.setContentView(root);
        lightPopup.setBackgroundDrawable(null);
        lightPopup.setFocusable(true);
        lightPopup.setOutsideTouchable(true);

        ImageView close = root.findViewById(R.id.img_light_close);
        ImageView auto = root.findViewById(R.id.img_light_auto);
        ImageView keepOn = root.findViewById(R.id.img_light_keep_on);

        close.setImageTintList(selected);
        lastLightIcon = close;
        setLightClickListener(close, false, R.drawable.ic_light_close);
        setLightClickListener(auto, null, R.drawable.ic_light_auto);
        setLightClickListener(keepOn, true, R.drawable.ic_light_keep_on);
    }

    /**
     * The open argument has three states: false is off, null is auto, true is always on.
     * isAutoLight is true only for null, and the && short-circuits before null is unboxed. For
     * null, !true is false, so switchLight(false) runs; for true, switchLight(true) runs; for
     * false, switchLight(false) runs.
     */
    private void setLightClickListener(ImageView img, Boolean open, int drawableRes) {
        img.setOnClickListener(v -> {
            if (lastLightIcon != null) {
                lastLightIcon.setImageTintList(unselected);
            }
            img.setImageTintList(selected);
            lastLightIcon = img;
            lightPopup.dismiss();
            img_light.setImageDrawable(ContextCompat.getDrawable(this, drawableRes));
            // 切换闪光灯
            isAutoLight = open == null;
            mCameraView.switchLight(!isAutoLight && open);
        });
    }

    // 初始化GPS未开启提示条
    private void initTip() {
        // The tip bar and its buttons are set up only when the GPS provider is off; onResume hides
        // the bar once GPS has been turned on.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            clTip.setVisibility(View.VISIBLE);
            tvIgnore.setOnClickListener(v -> clTip.setVisibility(View.GONE));
            tvSetting.setOnClickListener(new RecordedLocationSettingsListener(this));
        }
    }

    // 切换水印模板
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TemplateWatermark watermark) {
        // EventBus sends each event to the subscriber whose parameter type matches; every handler
        // here runs on the main thread because it changes views.
        tmv_watermark.setData(watermark);
    }

    // 显示插屏广告
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Integer event) {
        Log.d("", "onMessageEvent: " + event);
        new ADPlayerUtils(this).showInnerFullAd("");
    }

    // 切换地点
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MyPoiInfo poiInfo) {
        tmv_watermark.updateCurrentSuffix(poiInfo);
    }

    // 切换城市前缀
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EB_AddressLevel addressLevel) {
        tmv_watermark.updateCurrentPrefix(addressLevel);
    }

    // 初始化权限
    private boolean requestPermission() {
        // Checks storage, camera, audio and fine-location permissions. When all are granted, or on
        // versions before runtime permissions, it sets the static CameraView.hasPermission, which
        // the lifecycle methods check before touching the camera. Otherwise it starts a request
        // and returns false, so onTouch and onClick drop the event.
        String[] requestedPermissions = {"", "", "", "", ""};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if ((checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    || (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    || (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                    || (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
                    || (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                MyApplication.setIsQuestPermission(true);
                requestPermissions(requestedPermissions, REQUEST_PERMISSIONS);
                return false;
            }
        }
        CameraView.hasPermission = true;
        return true;
    }

    // 滤镜选择回调
    public Unit onFilterTypeSelected(Integer type) {
        mCameraView.setFilterType(type);
        return null;
    }

    public boolean isWaitingDelay() {
        return isWaitingDelay;
    }

    /**
     * Handles only a REQUEST_CODE_CHOOSE result with exactly one item. In photo mode the Uri goes
     * to the local-picture editor as the "uri" parcelable. In any other mode a file path is
     * resolved from the Uri and checked by codec before the preview opens.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
            List<Uri> mSelected = data.getParcelableArrayListExtra("extra_result_selection");
            if (mSelected != null && mSelected.size() == 1) {
                Uri uri = mSelected.get(0);
                if (selectTab == 1) {
                    Intent intent = new Intent(this, EditLocalPictureActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("uri", uri);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    // 从Uri解析出文件路径
                    String realPathFromUri = null;
                    // Document Uris are resolved by authority. For external storage, an id such as
                    // "primary:DCIM/a.mp4" splits into "primary" and "DCIM/a.mp4" and becomes the
                    // external storage directory plus "/DCIM/a.mp4". For downloads, the numeric id
                    // is appended to the public downloads Uri. For media documents, the type
                    // prefix chooses the image, video or audio collection.
                    if (DocumentsContract.isDocumentUri(this, uri)) {
                        if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                            String[] split = DocumentsContract.getDocumentId(uri).split(":");
                            if ("primary".equalsIgnoreCase(split[0])) {
                                realPathFromUri = Environment.getExternalStorageDirectory() + "/" + split[1];
                            }
                        } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                            String documentId = DocumentsContract.getDocumentId(uri);
                            realPathFromUri = FileUtils.getDataColumn(this,
                                    ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                                            Long.valueOf(documentId)), null, null);
                        } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                            String[] split = DocumentsContract.getDocumentId(uri).split(":");
                            String type = split[0];
                            Uri contentUri = null;
                            if ("image".equals(type)) {
                                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            } else if ("video".equals(type)) {
                                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                            } else if ("audio".equals(type)) {
                                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                            }
                            realPathFromUri = FileUtils.getDataColumn(this, contentUri, "", new String[]{});
                        }
                    } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                        if ("com.google.android.apps.photos.content".equals(uri.getAuthority())) {
                            realPathFromUri = uri.getLastPathSegment();
                        } else {
                            realPathFromUri = FileUtils.getDataColumn(this, uri, null, null);
                        }
                    } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                        realPathFromUri = uri.getPath();
                    }
                    // Accepts only AVC video tracks and AAC audio tracks, and needs at least one
                    // of each. For example, H.264 plus AAC passes, while HEVC video or a file with
                    // no audio track shows the unsupported toast and stops.
                    MediaExtractor mediaExtractor = new MediaExtractor();
                    int videoIndex = -1;
                    int audioIndex = -1;
                    try {
                        mediaExtractor.setDataSource(realPathFromUri);
                        for (int i = 0; i < mediaExtractor.getTrackCount(); i++) {
                            MediaFormat format = mediaExtractor.getTrackFormat(i);
                            if (format.getString(MediaFormat.KEY_MIME).startsWith("video/")) {
                                if (!MediaFormat.MIMETYPE_VIDEO_AVC.equals(format.getString(MediaFormat.KEY_MIME))) {
                                    Toast.makeText(this, "视频格式不支持", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                videoIndex = i;
                            } else if (format.getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                                if (!MediaFormat.MIMETYPE_AUDIO_AAC.equals(format.getString(MediaFormat.KEY_MIME))) {
                                    Toast.makeText(this, "视频格式不支持", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                audioIndex = i;
                            }
                        }
                        mediaExtractor.release();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "视频格式不支持", Toast.LENGTH_SHORT).show();
                        mediaExtractor.release();
                        return;
                    }

                    if (videoIndex == -1 || audioIndex == -1) {
                        Toast.makeText(this, "视频格式不支持", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The resolved path goes to the preview screen as the "path" extra.
                    startActivity(new Intent(this, PreviewActivity.class).putExtra("path", realPathFromUri));
                }
            }
        }
    }

    /**
     * Video mode only shows a toast. Photo mode opens the gallery picker with MatisseImageEngine,
     * and its result returns to onActivityResult under REQUEST_CODE_CHOOSE.
     */
    private void openAlbum() {
        if (selectTab == 0) {
            ToastUtil.showToast(this, "暂不支持本地视频添加水印");
        } else {
            com.zhihu.matisse.c selection = new com.zhihu.matisse.a_2(this)
                    .a(selectTab == 0 ? com.zhihu.matisse.b.d() : com.zhihu.matisse.b.c());
            e spec = e.b.a;
            spec.f = false;
            selection.b(1);
            spec.e = -1;
            selection.c(0.85F);
            spec.m = new MatisseImageEngine();
            selection.a(REQUEST_CODE_CHOOSE);
        }
    }

    /**
     * Request code shared by openAlbum and onActivityResult so that the picker result is
     * recognised.
     */
    private final int REQUEST_CODE_CHOOSE = 100;
    /**
     * Body of a recording, run on executorService. It resets the flags and counter, starts
     * recording to a timestamped path under "record/", then counts 50 ms ticks until maxTime or
     * until recordFlag is cleared. It then stops the recorder and either rejects a clip under two
     * seconds or passes the path to recordComplete.
     */
    public Runnable recordRunnable = new Runnable() {

        @Override
        public void run() {
            recordFlag = true;
            pausing = false;
            autoPausing = false;
            timeCount = 0;
            long time = System.currentTimeMillis();
            savePath = Constants.getPath("record/", "daka_video_" + time + "");
            try {
                mCameraView.setSavePath(savePath);
                mCameraView.startRecord();
                // The limit is checked before each tick, so at 60000 one more tick runs and the
                // loop ends with timeCount at 60050.
                while (timeCount <= maxTime && recordFlag) {
                    // While paused, the loop checks the flags again without sleeping or counting,
                    // so paused time never reaches timeCount or the progress ring.
                    if (pausing || autoPausing) {
                        continue;
                    }
                    mCapture.setProcess((int) timeCount);
                    Thread.sleep(timeStep);
                    timeCount += timeStep;
                    // Because timeCount only grows in steps of 50, this is true exactly at 1000,
                    // 2000 and so on, giving one label update per second.
                    if (timeCount % 1000 == 0) {
                        // timeCount is boxed as a Long in obj, and the handler unboxes it back to
                        // long.
                        Message msg = new Message();
                        msg.obj = timeCount;
                        msg.what = 0;
                        recordTimeHandler.sendMessage(msg);
                    }
                }
                // Cleared on both ways out of the loop, so a new recording can start and
                // onPause/onResume stop treating the screen as recording.
                recordFlag = false;
                mCameraView.stopRecord();
                // For example, stopping at 1950 ms resets the UI and shows the "too short" toast,
                // and the clip is never passed to the result screen.
                if (timeCount < 2000) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mCapture.setProcess(0);
                            mCameraView.clearWaterMarker();
                            cl_recording.setVisibility(View.GONE);
                            cl_start.setVisibility(View.VISIBLE);
                            tmv_watermark.setVisibility(View.VISIBLE);
                            tv_time.setText("00:00");
                            Toast.makeText(RecordedActivity.this, "录像时间太短", Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(RecordedActivity.this, "");
                    }
                });
                // The worker waits two seconds after stopRecord before the path is passed on.
                Thread.sleep(2000);
                recordComplete(savePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Restores the start-state UI on the main thread, as the short-clip branch does, then tells
     * the gallery about the file and opens the result screen with the watermark id.
     */
    private void recordComplete(String savePath) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("", "run: " + tmv_watermark.getWatermarkId());
                mCameraView.clearWaterMarker();
                mCapture.setProcess(0);
                cl_recording.setVisibility(View.GONE);
                cl_start.setVisibility(View.VISIBLE);
                tmv_watermark.setVisibility(View.VISIBLE);
                tv_time.setText("00:00");
                Utils.notifyMediaToGallery(RecordedActivity.this, new File(savePath));
                RecordAfterActivity.launcher(RecordedActivity.this, savePath, tmv_watermark.getWatermarkId());
            }
        });
    }

    /**
     * A static class holding only a weak reference, so queued time messages do not keep the
     * activity alive; messages that arrive after destruction are dropped.
     */
    public static class MyRecordTimeHandler extends Handler {
        //持有弱引用,GC时可被回收.
        private WeakReference<Activity> weakReference;

        public MyRecordTimeHandler(Activity activity) {
            weakReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            RecordedActivity activity = (RecordedActivity) weakReference.get();
            if (null == activity || activity.isDestroyed()) {
                ///已经被回收了,不再处理
                return;
            }
            long timeCount = (long) msg.obj;
            // Milliseconds become whole seconds before formatting, e.g. 3000 becomes 3.
            activity.tv_time.setText(StringUtils.getRecordTimeText(timeCount / 1000));
        }
    }

    /**
     * The request counts as denied if the result array is empty, as when the dialog is
     * interrupted, or if any entry was not granted; e.g. [granted, denied, granted] is denied.
     * When all are granted, the static flag is set, the camera opens with id 0, and stickers are
     * set up.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PERMISSIONS:
                boolean denied = grantResults.length == 0;
                for (int result : grantResults) {
                    denied |= result != PackageManager.PERMISSION_GRANTED;
                }
                if (denied) {
                    Toast.makeText(RecordedActivity.this, "", Toast.LENGTH_SHORT).show();
                } else {
                    CameraView.hasPermission = true;
                    mCameraView.open(0);
                    mCameraView.stickerInit();
                }
                break;
            default:
                break;
        }
    }

    /**
     * While recording, back only clears recordFlag, so the worker stops and finishes the clip and
     * the screen stays open.
     */
    @Override
    public void onBackPressed() {
        if (recordFlag) {
            recordFlag = false;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * If recording and not paused by the user, the recorder is paused and autoPausing is set,
     * which also freezes the worker's counter. The camera itself is paused only when permission
     * was granted, matching onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (recordFlag && !pausing) {
            mCameraView.pause(true);
            autoPausing = true;
        }
        if (CameraView.hasPermission) {
            mCameraView.onPause();
        }
        mSensorControler.stop();
        tmv_watermark.onActivityPause();
    }

    /**
     * The camera resumes before a recording paused by onPause continues; a user pause is left
     * alone. The GPS tip hides if location was turned on while the screen was away.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (CameraView.hasPermission) {
            mCameraView.onResume();
        }
        mSensorControler.start();
        if (recordFlag && autoPausing) {
            mCameraView.resume(true);
            autoPausing = false;
        }
        if (clTip.getVisibility() != View.GONE && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            clTip.setVisibility(View.GONE);
        }
    }

    /**
     * Unregisters only if registered, matching the guarded register in onCreate, and lets the
     * watermark view release its own resources.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 反注册EventBus
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        tmv_watermark.onActivityDestroy();
    }

    /**
     * Drops the touch while permissions are missing. Every event goes to the camera view first;
     * the front camera stops there without focusing. On ACTION_UP the screen point is turned into
     * sensor coordinates as (y*W/H, (W-x)*H/W). With W=1080 and H=1920, a tap at (270,480) becomes
     * (270,1440). Focus is always requested, but the ring is drawn only outside the top 88 dp and
     * the bottom 194 dp.
     */
    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        if (!requestPermission()) {
            return true;
        }
        mCameraView.onTouch(motionEvent);
        if (mCameraView.getCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return false;
        }
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            float x = motionEvent.getRawX();
            float y = motionEvent.getRawY();
            Point point = new Point((int) (y * Constants.screenWidth / Constants.screenHeight), (int) ((Constants.screenWidth - x) * Constants.screenHeight / Constants.screenWidth));
            mCameraView.onFocus(point, callback);
            if (y < UIUtils.dip2px(this, 88)
                    || y > UIUtils.getScreenHeight(this) - UIUtils.dip2px(this, 194)) {
                return true;
            }
            mFocus.startFocus(new Point((int) x, (int) y));
        }
        return true;
    }

    /**
     * Shared by tap focus and sensor focus; the focus ring shows success or failure from the
     * camera's result.
     */
    public Camera.AutoFocusCallback callback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean b, Camera camera) {
            Log.e("hero", "----onAutoFocus====" + b);
            if (b) {
                mFocus.onFocusSuccess();
            } else {
                mFocus.onFocusFailed();
            }
        }
    };

    /**
     * Back first closes an open watermark dialog. Otherwise a first press shows a toast and stores
     * the time, and a second press within two seconds finishes the screen. For example, presses at
     * t and t+1500 exit, while a press at t+2500 shows the toast again and restarts the window.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (tmv_watermark.isOpenedForDialog()) {
                tmv_watermark.closeBottomDialog();
                return true;
            }
            if (System.currentTimeMillis() - clickBackTime > 2 * 1000) {
                clickBackTime = System.currentTimeMillis();
                ToastUtil.showToast(this, "再点一次退出应用");
            } else {
                this.finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Starts at 0, so the first back press is always more than two seconds after it and only shows
     * the toast.
     */
    public long clickBackTime = 0;

    /**
     * Focus triggered by the sensor controller, skipped on the front camera. The screen centre
     * needs no remapping because onTouch's formula maps it to itself: on 1080x1920, (540,960)
     * stays (540,960).
     */
    @Override
    public void onFocus() {
        if (mCameraView.getCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return;
        }
        Point point = new Point(Constants.screenWidth / 2, Constants.screenHeight / 2);
        mCameraView.onFocus(point, callback);
    }

    @Override
    public void onFilterChange(final MagicFilterType type) {
        // The filter listener may be called off the main thread, so the toast is posted to it.
        RecordedActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (MagicFilterType.NONE == type) {
                    Toast.makeText(RecordedActivity.this, "当前没有设置滤镜--" + type, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(RecordedActivity.this, "当前滤镜切换为--" + type, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Every button waits on the full permission check; most cases below also ignore clicks
        // during a countdown, but pause, stop, shutter and beauty do not.
        if (!requestPermission()) {
            return;
        }
        switch (v.getId()) {
            case R.id.img_light:
                if (isWaitingDelay) {
                    return;
                }
                // Devices without a camera flash get no flash popup.
                if (!getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                    // 该设备没有闪光灯功能
                    return;
                }

                // 闪光灯
                initLightPopup();
                lightPopup.showAsDropDown(img_light, UIUtils.dip2px(this, -60.25f), UIUtils.dip2px(this, 5f));
                break;
            case R.id.img_schedule:
                if (isWaitingDelay) {
                    return;
                }

                // 倒计时
                initDelayPopup();
                delayPopup.showAsDropDown(img_schedule, UIUtils.dip2px(this, -84.05f), UIUtils.dip2px(this, 5f));
                break;
            case R.id.tv_galley:
                if (isWaitingDelay) {
                    return;
                }
                if (checkPermission()) {
                    openAlbum();
                } else {
                    ToastUtil.showToast(this, "");
                }
                break;
            case R.id.tv_area:
                if (isWaitingDelay) {
                    return;
                }
                // 跳转城市搜索
                Intent intent = new Intent(RecordedActivity.this, SearchCityActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_filter:
                if (isWaitingDelay) {
                    return;
                }
                FilterDialog filterDialog = new FilterDialog();
                filterDialog.setTypeCallback(new FilterTypeCallback(this));
                // The dialog's index is the camera's filter type minus one.
                filterDialog.setFilterType(mCameraView.getFilterType() - 1);
                filterDialog.show(getSupportFragmentManager(), "FilterDialog");
                filterDialog.setCancelable(true);
                break;
            case R.id.tv_pause:
                // Toggles the user pause; the flag freezes the worker's counter, and the selected
                // state changes the button's look.
                if (!pausing) {
                    mCameraView.pause(false);
                    pausing = true;
                    tv_pause.setSelected(true);
                    tv_pause.setText("");
                } else {
                    mCameraView.resume(false);
                    pausing = false;
                    tv_pause.setSelected(false);
                    tv_pause.setText("");
                }
                break;
            case R.id.tv_water:
                if (isWaitingDelay) {
                    return;
                }
                // The watermark is created on first use before its dialog opens.
                if (tmv_watermark.getWatermark() == null) {
                    tmv_watermark.initWatermark();
                }
                tmv_watermark.openBottomDialog();
                break;
            // Both shutter views share one path; startTakePhoto decides between photo and video
            // from selectTab.
            case R.id.img_camera:
            case R.id.mCapture:
                startTakePhoto();
                break;
            case R.id.img_setting:
                if (isWaitingDelay) {
                    return;
                }
                startActivity(new Intent(RecordedActivity.this, MineActivity.class));
                break;
            case R.id.img_stop:
                // Ends a recording; the worker sees the cleared flag even while paused, because
                // its paused branch still checks recordFlag.
                recordFlag = false;
                break;
            case R.id.btn_camera_beauty:
                // Beauty is offered only on the front camera; the six choices map to levels 0 to
                // 5, with the current level preselected.
                if (mCameraView.getCameraId() == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    Toast.makeText(this, "后置摄像头 不使用美白磨皮功能", Toast.LENGTH_SHORT).show();
                    return;
                }
                new AlertDialog.Builder(this).setSingleChoiceItems(new String[]
                                {"", "1", "2", "3", "4", "5"},
                        mCameraView.getBeautyLevel(), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                mCameraView.changeBeautyLevel(which);
                                dialog.dismiss();
                            }
                        }).setNegativeButton("", null).show();
                break;
            case R.id.btn_camera_switch:
                if (isWaitingDelay) {
                    return;
                }
                mCameraView.switchCamera();
                // After a switch, the front camera gets beauty level 3 and the back camera level
                // 0.
                if (mCameraView.getCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    mCameraView.changeBeautyLevel(3);
                } else {
                    mCameraView.changeBeautyLevel(0);
                }
                break;
        }
    }
}
