/*
 * Shows a photo watermark that the user can drag, and a bottom dialog for choosing its template,
 * both taken from an inflated layout. The current TemplateWatermark is the shared state: setData
 * rebuilds the watermark view, and location and time updates write into its "地点" and "时间"
 * attributes while also pushing the text to the view. Opening the dialog moves the watermark view
 * out of the Watermark layer into BottomDialog as a preview, and the dialog's close callback moves
 * it back. Hosts must call onActivityPause to save the data as Parcel bytes in the files dir, and
 * onActivityDestroy to unregister the minute-tick receiver that onFinishInflate registered.
 */
package com.pelvomex.daka.widget;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.pelvomex.daka.MyApplication;
import com.pelvomex.daka.R;
import com.pelvomex.daka.activity.RecordedActivity;
import com.pelvomex.daka.activity.SearchCityActivity;
import com.pelvomex.daka.activity.TemplateEditActivity;
import com.pelvomex.daka.adapter.BottomDialogPagerAdapter;
import com.pelvomex.daka.bean.EB_AddressLevel;
import com.pelvomex.daka.bean.MyPoiInfo;
import com.pelvomex.daka.bean.templateWatermark.BaseWatermarkAttributes;
import com.pelvomex.daka.bean.templateWatermark.TemplateWatermark;
import com.pelvomex.daka.utils.DataUtils;
import com.pelvomex.daka.utils.DateUtils;
import com.pelvomex.daka.widget.template.TemplateWorkAntiEpidemic;
import com.pelvomex.daka.widget.template.TemplateWorkBeOnDuty;
import com.pelvomex.daka.widget.template.TemplateWorkClockIn;
import com.pelvomex.daka.widget.template.TemplateWorkClockIn2;
import com.pelvomex.daka.widget.template.TemplateWorkClockIn3;
import com.pelvomex.daka.widget.template.TemplateWorkScenePhoto;
import com.pelvomex.daka.widget.template.TemplateWorkStopwatch;
import com.pelvomex.daka.widget.template.TemplateWorkTimeLocation;
import com.pelvomex.daka.widget.template.general.TemplateGeneralCheckIn;
import com.pelvomex.daka.widget.template.general.TemplateGeneralConcern;
import com.pelvomex.daka.widget.template.general.TemplateGeneralDate;
import com.pelvomex.daka.widget.template.general.TemplateGeneralFood;
import com.pelvomex.daka.widget.template.general.TemplateGeneralHappyEmotion;
import com.pelvomex.daka.widget.template.general.TemplateGeneralHappyTime;
import com.pelvomex.daka.widget.template.general.TemplateGeneralLocate;
import com.pelvomex.daka.widget.template.general.TemplateGeneralNote;
import com.pelvomex.daka.widget.template.general.TemplateGeneralPersevering;
import com.pelvomex.daka.widget.template.general.TemplateGeneralTime;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Keeps the chosen location text in two parts, a region prefix and a " · "-joined place suffix, so
 * each part can be replaced on its own and kept across template switches.
 */
public class TemplateView extends FrameLayout {

    public static final float WATERMARK_ALPHA = 0.8f;               // 水印透明度

    /**
     * Applied to both axes from a top-left pivot in setWatermarkStyle, and also used in the layout
     * math of both inner classes, so the visible watermark is this fraction of its measured size;
     * changing it shifts those boundaries too.
     */
    public static final float WATERMARK_SCALE = 0.8f;               // 水印模板在对话框之上的尺寸缩放

    /**
     * Lives in the app's private files dir; it is read back only when the host context is a
     * RecordedActivity.
     */
    private static final String FILE_WATERMARK_DATA = "watermark.dat";

    /**
     * Both children come from R.layout.layout_template_view by id, so that layout must contain
     * views of these two inner types.
     */
    private final Watermark twmWatermark;

    private final BottomDialog tbdDialog;

    // 水印模板数据，不为空时使用特定样式水印，为空时不显示水印
    private TemplateWatermark data = null;

    // 水印位置数据开头部分
    private String currentPrefix = null;

    // 水印位置数据结尾部分
    private String currentSuffix = null;

    /**
     * Created and registered in onFinishInflate; stays null if that never ran, which
     * onActivityDestroy checks for.
     */
    private TimeUpdatedReceiver timeUpdatedReceiver = null;

    public TemplateView(@NonNull Context context) {
        this(context, null);
    }

    public TemplateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TemplateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Inflates the children, reads the fullWidth flag and installs the dialog-closed callback; the
     * rest of the setup waits for onFinishInflate.
     */
    public TemplateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        inflate(context, R.layout.layout_template_view, this);

        twmWatermark = findViewById(R.id.twm_watermark);
        tbdDialog = findViewById(R.id.tbd_dialog);

        TypedArray value = context.obtainStyledAttributes(
                attrs, R.styleable.TemplateView, defStyleAttr, defStyleRes);
        boolean fullWidth = false;

        try {
            // Index 0 is the first attribute of the R.styleable.TemplateView array, so the
            // declared order of that styleable decides which attribute is read here.
            fullWidth = value.getBoolean(0, false);
        } finally {
            value.recycle();
        }

        // Full width only clears the vertical margins of the watermark layer; the cast works
        // because that child sits directly in this FrameLayout.
        if (fullWidth) {
            LayoutParams params = (LayoutParams)twmWatermark.getLayoutParams();

            params.topMargin = 0;
            params.bottomMargin = 0;

            twmWatermark.setLayoutParams(params);
        }

        // Runs when the close animation reaches 0, before BottomDialog clears its watermark field;
        // the current content is handed back to the Watermark layer because a view may have only
        // one parent.
        tbdDialog.closedListener = () -> {
            View view = twmWatermark.content;

            if (view == null) {
                tbdDialog.removeView(tbdDialog.watermark);
            } else {
                tbdDialog.removeView(view);
                twmWatermark.addView(view);
            }
        };
    }

    /**
     * Starts the editor with the whole current data object as the "watermark_id" extra, which
     * relies on TemplateWatermark being Parcelable (it has CREATOR and writeToParcel).
     */
    private void editWatermarkForWork(Context context, int id) {
        Intent intent = new Intent(context, TemplateEditActivity.class);
        intent.putExtra("watermark_id", data);
        context.startActivity(intent);
    }

    /**
     * Only a RecordedActivity host asks the location client itself; other hosts wait for the
     * location it stores in MyApplication.currentLocation.
     */
    private void getCurrentLocation() {
        Context context = getContext();

        if (context instanceof RecordedActivity) {
            getCurrentLocationOnFirstActivity();
        } else {
            getCurrentLocationOnOthers();
        }
    }

    private void getCurrentLocationOnFirstActivity() {
        // A one-element array lets the anonymous listener reach the client that is assigned after
        // it is built, and null it after stopping.
        LocationClient[] locationClient = new LocationClient[1];

        locationClient[0] = DataUtils.getLocation(new BDAbstractLocationListener() {

            private Timer timer = null;

            @Override
            public void onReceiveLocation(BDLocation location) {
                // 未获取到位置数据时，每 0.5 秒申请获取位置一次
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }

                // A non-null city counts as a valid fix: it is stored application-wide, which also
                // releases the polling in getCurrentLocationOnOthers, and both location parts are
                // rebuilt from it.
                if (location.getCity() != null) {
                    MyApplication.currentLocation = location;

                    Log.v("TAG", "定位到当前位置: " + MyApplication.getLocation());

                    currentPrefix = MyApplication.getLocation();
                    currentSuffix = " · " + MyApplication.getLocationPoi();

                    updateLocationData(currentPrefix + currentSuffix);

                    locationClient[0].stop();
                    locationClient[0] = null;
                } else {
                    // With no city yet, requestLocation is called every 500 ms until a callback
                    // with a city arrives; the task checks for null because the client may already
                    // have been stopped.
                    timer = new Timer();

                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (locationClient[0] != null) {
                                locationClient[0].requestLocation();
                            }
                        }
                    }, 500, 500);
                }

                Log.v("TAG", "SDK调用结果(" + location.getLocType() + "): " + location.getLocTypeDescription());
            }
        });
    }

    /**
     * Checks MyApplication.currentLocation every 500 ms on a Handler bound to the calling thread's
     * Looper, and keeps retrying until a location exists.
     */
    private void getCurrentLocationOnOthers() {
        if (MyApplication.currentLocation == null) {
            new Handler().postDelayed(() -> {
                getCurrentLocationOnOthers();
            }, 500);
        } else {
            currentPrefix = MyApplication.getLocation();
            currentSuffix = " · " + MyApplication.getLocationPoi();

            updateLocationData(currentPrefix + currentSuffix);
        }
    }

    /**
     * Used by TimeUpdatedReceiver to decide whether the minute tick should touch the time.
     */
    private TemplateWatermark getData() {
        return data;
    }

    /**
     * Wires the cancel and confirm buttons, the two tabs and the pager, and installs both click
     * paths: tapping the watermark on screen, and picking a template in the pager.
     */
    private void initBottomDialog(View dialog) {
        View imgCancel = dialog.findViewById(R.id.img_cancel);
        View imgConfirm = dialog.findViewById(R.id.img_confirm);
        View tvWork = dialog.findViewById(R.id.tv_work);
        View tvCommon = dialog.findViewById(R.id.tv_common);
        ViewPager vpViewPager = dialog.findViewById(R.id.vp_viewpager);
        BottomDialogPagerAdapter adapter = new BottomDialogPagerAdapter(getContext());

        imgCancel.setOnClickListener(new CancelClickListener(this, adapter));
        imgConfirm.setOnClickListener(new ConfirmClickListener(this));
        tvWork.setOnClickListener(new WorkTabClickListener(vpViewPager));
        tvCommon.setOnClickListener(new CommonTabClickListener(vpViewPager));

        twmWatermark.listener = (id) -> {
            Context context = getContext();

            // While the recording activity reports it is waiting out a delay, taps on the
            // watermark are ignored.
            if (context instanceof RecordedActivity
                    && ((RecordedActivity)context).isWaitingDelay()) {
                return;
            }

            // Ids 0 to 7 are the work templates built in updateContentView and open the editor;
            // higher ids open the city search, for example id 9 (TemplateGeneralNote) goes to
            // SearchCityActivity.
            if (id < 8) {
                editWatermarkForWork(context, id);
            } else {
                context.startActivity(new Intent(context, SearchCityActivity.class));
            }
        };

        // Picking a template replaces the data with a fresh TemplateWatermark for that id, then
        // fills its location; in edit mode only the work tab opens the editor and nothing is
        // replaced.
        adapter.onClickTemplate = new BottomDialogPagerAdapter.OnClickTemplate() {
            @Override
            public boolean allowClick(boolean tab, int index) {
                return true;
            }

            @Override
            public void onClick(boolean tab, int index, boolean edit) {
                int id = getTemplateId(tab, index);

                if (edit) {
                    if (tab) {
                        editWatermarkForWork(getContext(), id);
                    }

                    return;
                }

                setData(new TemplateWatermark(id));

                // Used as the location text until a fix exists; once one does, the missing prefix
                // or suffix is filled lazily from MyApplication, and values already stored from
                // city or place picks are kept.
                String location = "我的位置";

                if (MyApplication.currentLocation != null) {
                    if (currentPrefix == null) {
                        currentPrefix = MyApplication.getLocation();
                    }

                    if (currentSuffix == null) {
                        currentSuffix = " · " + MyApplication.getLocationPoi();
                    }

                    location = currentPrefix + currentSuffix;
                }

                updateLocationData(location);
            }
        };

        vpViewPager.setAdapter(adapter);
        // Keeps the tab highlight in step with swipes: page 0 is the work tab, and any later page
        // marks the common tab.
        vpViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position <= 0) {
                    tvWork.setSelected(true);
                    tvCommon.setSelected(false);
                } else {
                    tvWork.setSelected(false);
                    tvCommon.setSelected(true);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Do Nothing
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Do Nothing
            }
        });

        // The first page shows at start, so the work tab starts selected.
        tvWork.setSelected(true);
        tvCommon.setSelected(false);
    }

    /**
     * Reads the whole file into memory in 1 KB chunks, unmarshalls the bytes into a Parcel and
     * rebuilds a TemplateWatermark; an IOException, including a missing file, returns null, which
     * onFinishInflate turns into template 0.
     */
    private TemplateWatermark readWatermarkData() {
        Parcel parcel = Parcel.obtain();

        try (
            FileInputStream stream = new FileInputStream(new File(getContext().getFilesDir(), FILE_WATERMARK_DATA));
            ByteArrayOutputStream output = new ByteArrayOutputStream()
        ) {
            byte[] buffer = new byte[1024];
            int length = 0;

            while ((length = stream.read(buffer)) != -1) {
                output.write(buffer, 0, length);
            }

            byte[] bytes = output.toByteArray();

            parcel.unmarshall(bytes, 0, bytes.length);
            // unmarshall leaves the read position at the end of the data, so it must be reset
            // before CREATOR reads from the start.
            parcel.setDataPosition(0);

            return TemplateWatermark.CREATOR.createFromParcel(parcel);
        } catch (IOException e) {
            Log.w("TAG", "水印数据读取失败(" + e.getClass().getSimpleName() + "): " + e.getMessage());
            e.printStackTrace(System.out);

            return null;
        } finally {
            // Recycling happens after createFromParcel has returned its object, so the result is
            // not affected.
            parcel.recycle();
        }
    }

    /**
     * Writes the current data in Parcel form, replacing the file's old contents; if the file
     * cannot be created the save is silently skipped.
     */
    private void saveWatermarkData() {
        File file = new File(getContext().getFilesDir(), FILE_WATERMARK_DATA);

        try {
            if (!file.exists() && !file.createNewFile()) {
                return;
            }

            // With no data, a template-0 object is assigned straight to the field and saved,
            // without setData, so the displayed watermark is not rebuilt here.
            if (data == null) {
                data = new TemplateWatermark(0L);
            }

            Parcel parcel = Parcel.obtain();

            data.writeToParcel(parcel, 0);

            try (FileOutputStream stream = new FileOutputStream(file)){
                stream.write(parcel.marshall());
            } finally {
                parcel.recycle();
            }
        } catch (IOException e) {
            Log.w("TAG", "水印数据保存失败(" + e.getClass().getSimpleName() + "): " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * The pivot at 0,0 keeps the visible top-left corner on the layout position, so only the right
     * and bottom edges pull in; the inner layout code allows for that.
     */
    private void setWatermarkStyle(View watermark) {
        watermark.setPivotX(0);
        watermark.setPivotY(0);
        watermark.setScaleX(WATERMARK_SCALE);
        watermark.setScaleY(WATERMARK_SCALE);
    }

    /**
     * The visible template is told first, even when there is no data; then every attribute titled
     * "地点" in the data's default list takes the text, so saved or edited data carries it.
     */
    private void updateLocationData(@NonNull String location) {
        View view = twmWatermark.content;

        if (view instanceof Impl) {
            ((Impl)view).onLocationUpdated(location);
        }

        if (data == null) {
            return;
        }

        List<BaseWatermarkAttributes> attrs = data.getDefaultAttrList();

        for (BaseWatermarkAttributes attr : attrs) {
            if (attr.getTitle().equals("地点")) {
                attr.setValue(location);
            }
        }
    }

    /**
     * Same two-step update as updateLocationData, for attributes titled "时间".
     */
    private void updateTimeData(String time) {
        View view = twmWatermark.content;

        if (view instanceof Impl) {
            ((Impl)view).onTimeUpdated(time);
        }

        if (data == null) {
            return;
        }

        List<BaseWatermarkAttributes> attrs = data.getDefaultAttrList();

        for (BaseWatermarkAttributes attr : attrs) {
            if (attr.getTitle().equals("时间")) {
                attr.setValue(time);
            }
        }
    }

    /**
     * isClosed turns true only when the reverse animation reaches 0, so this returns early only
     * once the dialog is fully closed.
     */
    public void closeBottomDialog() {
        if (tbdDialog.isClosed) {
            return;
        }

        tbdDialog.closeDialog();
    }

    /**
     * Offsets of the unscaled content rect inside the Watermark layer; the visible watermark
     * covers only the top-left WATERMARK_SCALE part of that rect.
     */
    public int getLeftDistance() {
        return twmWatermark.contentRect.left;
    }

    public int getTopDistance() {
        return twmWatermark.contentRect.top;
    }

    @Nullable
    public View getWatermark() {
        return twmWatermark.content;
    }

    /**
     * Returns -1 when no template view exists, including right after initWatermark.
     */
    public int getWatermarkId() {
        return twmWatermark.lastId;
    }

    /**
     * Shows template 0 but then marks lastId -1, so getWatermarkId reports -1 and the next setData
     * rebuilds the view even for id 0.
     */
    public void initWatermark() {
        setData(new TemplateWatermark(0L));
        twmWatermark.lastId = -1;
    }

    /**
     * True from openDialog until the close animation has reached 0.
     */
    public boolean isOpenedForDialog() {
        return !tbdDialog.isClosed;
    }

    /**
     * Pairs with the registration in onFinishInflate, on the same context.
     */
    public void onActivityDestroy() {
        if (timeUpdatedReceiver != null) {
            getContext().unregisterReceiver(timeUpdatedReceiver);
        }
    }

    public void onActivityPause() {
        saveWatermarkData();
    }

    /**
     * Runs only when this view is itself inflated from XML; a TemplateView built in code skips
     * loading data, dialog wiring, location and time setup. setData comes before updateTimeData so
     * the loaded data receives the current time.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        Context context = getContext();

        // Only the recording activity restores saved data; other hosts start with no watermark.
        if (context instanceof RecordedActivity) {
            TemplateWatermark stored = readWatermarkData();

            setData(stored == null ? new TemplateWatermark(0L) : stored);
        } else {
            setData(null);
        }

        initBottomDialog(tbdDialog.dialog);
        getCurrentLocation();

        updateTimeData(DateUtils.getDateOfYMDHM());

        IntentFilter filter = new IntentFilter();

        // ACTION_TIME_TICK is sent once a minute and can only be received by a receiver registered
        // at runtime, as here.
        filter.addAction(Intent.ACTION_TIME_TICK);

        timeUpdatedReceiver = new TimeUpdatedReceiver(this);

        getContext().registerReceiver(timeUpdatedReceiver, filter);
    }

    /**
     * Does nothing when already open or when there is no watermark view, so the dialog never opens
     * without a preview; the view leaves the Watermark layer first because it can have only one
     * parent.
     */
    public void openBottomDialog() {
        if (!tbdDialog.isClosed) {
            return;
        }

        View view = twmWatermark.content;

        if (view != null) {
            twmWatermark.removeView(view);
            tbdDialog.addView(view);
            tbdDialog.openDialog(view);
        }
    }

    /**
     * Watermark.setData either rebuilds the view or refreshes it in place. If the dialog is open,
     * the new view is attached to the Watermark layer, so it is moved into the dialog in place of
     * the old preview, which lets the preview follow each template picked in the pager.
     */
    public void setData(@Nullable TemplateWatermark data) {
        this.data = data;

        twmWatermark.setData(data);

        View view = twmWatermark.content;

        if (view == null) {
            return;
        }

        setWatermarkStyle(view);

        if (!tbdDialog.isClosed) {
            View watermark = tbdDialog.watermark;

            if (watermark != null) {
                tbdDialog.removeView(watermark);
            }

            tbdDialog.watermark = null;

            twmWatermark.removeView(view);
            tbdDialog.watermark = view;
            tbdDialog.addView(view);
        }
    }

    /**
     * Replaces only the region part from the address event; the place part is filled from
     * MyApplication if still unset.
     */
    public void updateCurrentPrefix(EB_AddressLevel level) {
        currentPrefix = level.address;

        if (currentSuffix == null) {
            currentSuffix = " · " + MyApplication.getLocationPoi();
        }

        updateLocationData(currentPrefix + currentSuffix);
    }

    /**
     * An empty place name keeps the stored suffix but shows the prefix alone: with prefix "A" and
     * suffix " · B", the text becomes "A", while a later updateCurrentPrefix still appends " · B".
     */
    public void updateCurrentSuffix(MyPoiInfo info) {
        if (currentPrefix == null) {
            currentPrefix = MyApplication.getLocation();
        }

        String prefix = currentPrefix;
        String location = info.poiName;

        if (!TextUtils.isEmpty(location)) {
            currentSuffix = " · " + location;

            prefix += currentSuffix;
        }

        updateLocationData(prefix);
    }

    /**
     * Receives the Watermark layer's lastId when its content is tapped rather than dragged.
     */
    public interface OnClickWatermarkListener {
        void onClick(int id);
    }

    /**
     * Template views that implement this get data, location and time pushes; views that don't are
     * still shown but get none.
     */
    public interface Impl {
        void onDataUpdated(@NonNull List<BaseWatermarkAttributes> list);
        void onLocationUpdated(@NonNull String location);
        void onTimeUpdated(@NonNull String time);
    }

    /**
     * Slides a preview of the watermark and the dialog panel up from the bottom edge, driven by
     * displayScale from 0 to 1. Child 0 is the panel from XML, and the preview is added later, so
     * it draws above the panel.
     */
    public static class BottomDialog extends ViewGroup {

        private final ValueAnimator dialogAnimator;

        private View dialog = null;         // 底部弹窗控件

        private View watermark = null;      // 水印模板控件

        private boolean isClosed = true;    // 对话框是否已全部关闭

        private float displayScale = 0;     // 当前显示程度，根据该状态决定渲染和测量

        private OnDialogClosedListener closedListener = null;

        private boolean willClose = false;  // 正在关闭对话框时为 true，否则为 false

        /**
         * Both equal 20 dp in pixels, for example 60 px at density 3.0; the cast truncates any
         * fraction.
         */
        private final int watermarkLeftMargin;
        private final int watermarkBottomMargin;

        public BottomDialog(Context context) {
            this(context, null);
        }

        public BottomDialog(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public BottomDialog(Context context, AttributeSet attrs, int defStyleAttr) {
            this(context, attrs, defStyleAttr, 0);
        }

        public BottomDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);

            float distance = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    1,
                    context.getResources().getDisplayMetrics()
            ) * 20;

            watermarkLeftMargin = (int)distance;
            watermarkBottomMargin = (int)distance;

            // Runs 0 to 1 in 150 ms; reverse() plays back from the current value toward 0, and
            // each frame stores the value and requests a new layout.
            dialogAnimator = ValueAnimator.ofFloat(0, 1);

            dialogAnimator.setDuration(150);
            dialogAnimator.addUpdateListener(animation -> {
                displayScale = (float)animation.getAnimatedValue();

                // Closing is recognised only when willClose is set and the value has reached 0, so
                // the listener fires once per close, before the preview reference is dropped.
                if (willClose && displayScale <= 0) {
                    willClose = false;
                    isClosed = true;

                    if (closedListener != null) {
                        closedListener.onClosed();
                    }

                    watermark = null;
                }

                requestLayout();
            });
        }

        private void closeDialog() {
            willClose = true;
            dialogAnimator.reverse();
        }

        /**
         * The preview must be set before start(), since onLayout skips all placement while it is
         * null.
         */
        private void openDialog(View watermark) {
            this.watermark = watermark;

            isClosed = false;

            dialogAnimator.start();
        }

        @Override
        public void onFinishInflate() {
            super.onFinishInflate();

            dialog = getChildAt(0);

            if (dialog == null) {
                Log.w("TAG", getClass().getCanonicalName() + ": 缺少底部弹窗");
            }
        }

        /**
         * The whole stack rises from the bottom in proportion to displayScale. Example: height
         * 2000, preview 300, panel 800, margin 60, scale 1 gives bottomDistance 1160 and preview
         * top 840; the panel starts at 240 + 60 + 840 = 1140 and ends at 1940, because only the
         * scaled preview height is skipped. At scale 0.5 the preview top is 1420 and the panel
         * starts at 1720, partly below the edge.
         */
        @Override
        public void onLayout(boolean changed, int left, int top, int right, int bottom) {
            if (watermark == null || dialog == null || displayScale <= 0) {
                // 水印和底部弹窗未初始化时不进行布局，显示程度为 0 时也不进行布局
                return;
            }

            int watermarkWidth = watermark.getMeasuredWidth();
            int watermarkHeight = watermark.getMeasuredHeight();

            int dialogWidth = dialog.getMeasuredWidth();
            int dialogHeight = dialog.getMeasuredHeight();

            int bottomDistance = (int)((watermarkBottomMargin + watermarkHeight + dialogHeight) * displayScale);
            int watermarkTopDistance = getHeight() - bottomDistance;

            watermark.layout(watermarkLeftMargin, watermarkTopDistance,
                    watermarkWidth + watermarkLeftMargin, watermarkTopDistance + watermarkHeight);

            int dialogTopDistance = (int)(watermarkHeight * TemplateView.WATERMARK_SCALE)
                    + watermarkBottomMargin + watermarkTopDistance;

            dialog.layout(0, dialogTopDistance, dialogWidth, dialogTopDistance + dialogHeight);
        }

        /**
         * Children are measured with this view's own specs, so each may be as large as the dialog
         * view; this view's own size still comes from super.onMeasure.
         */
        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (dialog != null && watermark != null && displayScale > 0) {
                // 水印和底部弹窗均已初始化且显示程度大于 0 时才测量子控件
                measureChildren(widthMeasureSpec, heightMeasureSpec);
            }

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        public interface OnDialogClosedListener {
            void onClosed();
        }
    }

    /**
     * Hosts at most one template view, first placed at the bottom-left, which the user can drag
     * within the padding; a touch that barely moves counts as a click and reports lastId.
     */
    public static class Watermark extends ViewGroup {

        private final int defaultLeftMargin;
        private final int defaultBottomMargin;

        private int lastId = -1;    // 当前模板的 ID，无水印时为 -1

        private View content = null;    // 当前水印控件，无水印时为 null

        /**
         * True from a press on the content until the first move passes the click radius or a
         * second move arrives.
         */
        private boolean isClickContent = false;

        private boolean firstMove = true;

        @Nullable private OnClickWatermarkListener listener = null;

        // 正在拖动水印控件时为 true，释放时为 false
        private boolean isMovingContent = false;

        // 水印控件区域位置
        private final Rect contentRect = new Rect();

        // 上一次移动位置
        private final Point lastTouch = new Point();

        // 本次移动横向偏移量
        private int horizontalOffset = 0;

        // 本次移动纵向偏移量
        private int verticalOffset = 0;

        public Watermark(@NonNull Context context) {
            this(context, null);
        }

        public Watermark(@NonNull Context context, @Nullable AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public Watermark(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            this(context, attrs, defStyleAttr, 0);
        }

        public Watermark(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);

            float distance = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    1,
                    context.getResources().getDisplayMetrics()
            ) * 20;

            defaultLeftMargin = (int)distance;
            defaultBottomMargin = (int)distance;
        }

        private void setData(TemplateWatermark data) {
            if (data == null) {
                updateContentView(-1);
                return;
            }

            // The long id is cast to int. A different id, or no view, rebuilds the view and resets
            // its position; the same id only refreshes data, so a dragged watermark stays where it
            // is.
            int id = (int)data.getId();

            if (lastId != id || content == null) {
                updateContentView(id);
            }

            updateContentData(data.getDefaultAttrList());
        }

        private void updateContentData(List<BaseWatermarkAttributes> data) {
            if (content instanceof Impl) {
                ((Impl)content).onDataUpdated(data);
            }
        }

        /**
         * Clearing contentRect makes the next onLayout place the new view at the default corner.
         * Ids 0 to 7 build work templates and 8 to 17 general ones; a negative or unknown id
         * leaves no view and lastId -1.
         */
        private void updateContentView(int id) {
            if (content != null) {
                removeAllViews();

                contentRect.setEmpty();

                horizontalOffset = 0;
                verticalOffset = 0;
            }

            if (id < 0) {
                lastId = -1;
                content = null;
                return;
            }

            Context context = getContext();

            switch (id) {
                case 0:
                    content = new TemplateWorkBeOnDuty(context);
                    break;

                case 1:
                    content = new TemplateWorkStopwatch(context);
                    break;

                case 2:
                    content = new TemplateWorkClockIn(context);
                    break;

                case 3:
                    content = new TemplateWorkScenePhoto(context);
                    break;

                case 4:
                    content = new TemplateWorkTimeLocation(context);
                    break;

                case 5:
                    content = new TemplateWorkClockIn2(context);
                    break;

                case 6:
                    content = new TemplateWorkClockIn3(context);
                    break;

                case 7:
                    content = new TemplateWorkAntiEpidemic(context);
                    break;

                case 8:
                    content = new TemplateGeneralPersevering(context);
                    break;

                case 9:
                    content = new TemplateGeneralNote(context);
                    break;

                case 10:
                    content = new TemplateGeneralFood(context);
                    break;

                case 11:
                    content = new TemplateGeneralHappyTime(context);
                    break;

                case 12:
                    content = new TemplateGeneralHappyEmotion(context);
                    break;

                case 13:
                    content = new TemplateGeneralDate(context);
                    break;

                case 14:
                    content = new TemplateGeneralTime(context);
                    break;

                case 15:
                    content = new TemplateGeneralConcern(context);
                    break;

                case 16:
                    content = new TemplateGeneralCheckIn(context);
                    break;

                case 17:
                    content = new TemplateGeneralLocate(context);
                    break;

                default:
                    content = null;
                    break;
            }

            if (content == null) {
                lastId = -1;
            } else {
                lastId = id;
                addView(content);
            }
        }

        @Override
        public void onLayout(boolean changed, int left, int top, int right, int bottom) {
            if (content == null) {
                return;
            } else if (content.getVisibility() == View.GONE) {
                return;
            }

            int width = getWidth();
            int height = getHeight();

            int contentWidth = content.getMeasuredWidth();
            int contentHeight = content.getMeasuredHeight();
            // The content is drawn at WATERMARK_SCALE from a top-left pivot, but contentRect keeps
            // its unscaled measured size, so the rect may run 20% past the right and bottom edges
            // while the visible part stays inside. In float, 1 - WATERMARK_SCALE is 0.19999999f,
            // so with contentHeight 100 the padding truncates to 19, not 20.
            int contentPadding = (int)(contentHeight * (1 - WATERMARK_SCALE));

            int paddingStart = getPaddingStart();
            int paddingEnd = getPaddingEnd();
            int paddingTop = getPaddingTop();
            int paddingBottom = getPaddingBottom();

            // The right edge gets the same slack as the bottom: contentWidth 500 gives (int)(500 *
            // 0.19999999f) = 99, so with width 1080 and no padding the rect may reach 1179.
            int rightBoundary = width - paddingEnd + (int)(contentWidth * (1 - WATERMARK_SCALE));
            int bottomInitial = height - paddingBottom;
            int bottomBoundary = bottomInitial +  contentPadding;

            // 计算内容控件的显示区域，初次计算默认在左下角，否则按照本次偏移量计算
            if (contentRect.isEmpty()) {
                contentRect.left = paddingStart + defaultLeftMargin;
                contentRect.right = contentRect.left + contentWidth;

                // The rect bottom is set contentPadding below the margin line, so the bottom of
                // the smaller visible part lands close to defaultBottomMargin above the bottom
                // padding.
                contentRect.bottom = bottomInitial - defaultBottomMargin + contentPadding;
                contentRect.top = contentRect.bottom - contentHeight;
            } else {
                // The latest drag delta is applied once, then cleared. A size change then keeps
                // left and top fixed and grows or shrinks right and bottom.
                contentRect.offset(horizontalOffset, verticalOffset);
                horizontalOffset = 0;
                verticalOffset = 0;

                int widthDifference = contentWidth - contentRect.width();
                int heightDifference = contentHeight - contentRect.height();

                if (widthDifference != 0) {
                    contentRect.right += widthDifference;
                }

                if (heightDifference != 0) {
                    contentRect.bottom += heightDifference;
                }
            }

            int moveX = 0;
            int moveY = 0;

            // 检测内容控件区域是否超出边界，超出时修复
            if (contentRect.left < paddingStart) {
                moveX = paddingStart - contentRect.left;
            } else if (contentRect.right > rightBoundary) {
                moveX = rightBoundary - contentRect.right;
            }

            if (contentRect.top < paddingTop) {
                moveY = paddingTop - contentRect.top;
            } else if (contentRect.bottom > bottomBoundary) {
                moveY = bottomBoundary - contentRect.bottom;
            }

            contentRect.offset(moveX, moveY);

            // 内容控件在 onLayout 后真正位移
            content.layout(contentRect.left, contentRect.top,
                    contentRect.right, contentRect.bottom);
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Children get this layer's full specs, so a template view sizes itself as it likes
            // before onLayout clamps its position.
            measureChildren(widthMeasureSpec, heightMeasureSpec);

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Masked actions treat secondary pointers like single-touch events, so a second finger
            // falls into the default branch and ends the drag.
            int action = event.getActionMasked();

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // 按下时检查触点是否是水印控件，如果是则设置 isMovingContent 为 true

                    lastTouch.set((int)event.getX(), (int)event.getY());

                    firstMove = true;
                    // Hit testing uses the unscaled rect, so a press just right of or below the
                    // visible watermark, inside the outer 20%, still grabs it.
                    isMovingContent = contentRect.contains(lastTouch.x, lastTouch.y);
                    isClickContent = isMovingContent;

                    // Returning true on a press on the content claims the gesture, so later moves
                    // and the release come here; a press elsewhere falls through, finds no drag in
                    // progress and goes to super.
                    if (isMovingContent) {
                        return true;
                    }
                    // 未按在水印控件上时继续向下，交由父类处理
                case MotionEvent.ACTION_MOVE:
                    if (isMovingContent) {
                        int nx = (int)event.getX();
                        int ny = (int)event.getY();

                        // Only the first move may stay a click, within 10 px: from a press at
                        // (100,100), a move to (106,108) gives 36 + 64 = 100 and is still a click,
                        // while any second move cancels it.
                        if (firstMove) {
                            firstMove = false;

                            isClickContent = Math.pow(nx - lastTouch.x, 2)
                                    + Math.pow(ny - lastTouch.y, 2) <= 100;
                        } else {
                            isClickContent = false;
                        }

                        // The offset is stored and consumed by the next onLayout, which
                        // requestLayout below triggers; lastTouch moves on so each offset is
                        // measured from the previous event.
                        horizontalOffset = nx - lastTouch.x;
                        verticalOffset = ny - lastTouch.y;

                        lastTouch.set(nx, ny);

                        requestLayout();

                        return true;
                    }

                    break;

                // A release always ends the drag, and fires the listener only if the gesture
                // stayed a click.
                case MotionEvent.ACTION_UP:
                    isMovingContent = false;

                    if (isClickContent) {
                        isClickContent = false;

                        if (listener != null) {
                            listener.onClick(lastId);
                        }

                        return true;
                    }

                    break;

                // Cancel and other actions clear both flags, so a cancelled gesture neither drags
                // on nor fires a click.
                default:
                    isClickContent = false;
                    isMovingContent = false;

                    break;
            }

            return super.onTouchEvent(event);
        }
    }

    /**
     * Holds the view only weakly, so the registration does not keep the view alive after it is
     * gone; it is built only by TemplateView through the private constructor.
     */
    public static class TimeUpdatedReceiver extends BroadcastReceiver {

        private final WeakReference<TemplateView> viewReference;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }

            if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                TemplateView templateView = viewReference.get();

                if (templateView == null) {
                    // 目标控件已被释放，不进行操作
                    return;
                }

                TemplateWatermark data = templateView.getData();

                // With no data, or once the user has set the time by hand (getHasChangedTime),
                // ticks leave the time alone; otherwise both the view and the data get the new
                // minute.
                if (data == null || data.getHasChangedTime()) {
                    // 当前未展示有效水印或已独立改过时间数据时，不改变水印时间戳
                    return;
                }

                templateView.updateTimeData(DateUtils.getDateOfYMDHM());
            }
        }

        private TimeUpdatedReceiver(TemplateView templateView) {
            viewReference = new WeakReference<>(templateView);
        }
    }
}
