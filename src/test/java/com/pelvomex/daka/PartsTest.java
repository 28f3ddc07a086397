/*
 * Robolectric tests of single adapters, fragments and dialogs, built outside the screens that
 * normally hold them. show places a view in a bare FragmentActivity and idles. list wraps an
 * adapter in a vertical RecyclerView, and iconOf reads which drawable resource a cell's ImageView
 * was built from. texts comes from SelectTest. Other tests check that an EventBus post reaches a
 * registered subscriber, and drive PreviewActivity's video and filter dialog.
 */
package com.pelvomex.daka;

import static com.pelvomex.daka.SelectTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelvomex.daka.activity.PreviewActivity;
import com.pelvomex.daka.adUtils.bus.BusEvent;
import com.pelvomex.daka.adUtils.bus.event.DPInitEvent;
import com.pelvomex.daka.adapter.ExampleTestAdapter;
import com.pelvomex.daka.adapter.Functions1Adapter;
import com.pelvomex.daka.adapter.Functions2Adapter;
import com.pelvomex.daka.adapter.HomeFragmentAdapter;
import com.pelvomex.daka.adapter.PhoneAttributeAdapter;
import com.pelvomex.daka.bean.ExampleTestInfo;
import com.pelvomex.daka.bean.PhoneAttributeBean;
import com.pelvomex.daka.fragment.DeviceListFragment;
import com.pelvomex.daka.host.Device;
import com.pelvomex.daka.utils.DataUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {
    /**
     * Filled by onBusEvent only while this instance is registered on the default EventBus. JUnit
     * creates a new instance for each test, so the list starts empty.
     */
    private final List<BusEvent> received = new ArrayList<>();

    /** A screen of the host showing the view. */
    private static FragmentActivity show(View view) {
        // setup() drives the activity through create, start and resume, so the view is set on a
        // running screen.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setContentView(view);
        // Callers read child views right after this, so the content has to be laid out first.
        Device.idle(100);
        return activity;
    }

    private static RecyclerView list(RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        // Without a layout manager a RecyclerView lays out no children, and getChildAt would
        // return null.
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(adapter);
        return list;
    }

    private static int iconOf(View cell) {
        // Robolectric records the resource id each drawable was created from. Comparing it with
        // R.drawable ids tells which icon a cell shows.
        return shadowOf(((ImageView) cell.findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void devicePagesListTheDevicesWithTheirType() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        // Gives the pager a unique view id before the fragment adapter fills it with pages.
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        pager.setAdapter(new HomeFragmentAdapter(activity.getSupportFragmentManager()));
        Device.idle(100);

        assertEquals("全部设备", pager.getAdapter().getPageTitle(0));
        assertEquals("历史设备", pager.getAdapter().getPageTitle(1));
        pager.setCurrentItem(1);
        Device.idle(100);
        // The cast and the view read below only work if getItem(1) returns the fragment that page
        // 1 actually shows.
        DeviceListFragment page = (DeviceListFragment) ((HomeFragmentAdapter) pager.getAdapter()).getItem(1);
        // The second page's fragment carries type 1.
        assertEquals(1, page.type);
        RecyclerView devices = (RecyclerView) page.getView();
        assertEquals(Arrays.asList("空调", "电视", "机顶盒", "投影仪"), texts(devices));
        // Child 1 is the second row, so it must show the icon that pairs with the second device
        // name.
        assertEquals(R.drawable.ic_television, iconOf(devices.getChildAt(1)));
    }

    @Test
    public void functionGridsPairEachTitleWithItsIcon() {
        GridView first = new GridView(RuntimeEnvironment.getApplication());
        first.setNumColumns(3);
        first.setAdapter(new Functions1Adapter(first.getContext()));
        show(first);
        // With 3 columns the six titles fill two rows, and child 5 is the last cell of the second
        // row.
        assertEquals(Arrays.asList("WIFI信号测试", "蹭网检测", "网络诊断", "噪音检测", "手机归属地", "购物测速"), texts(first));
        assertEquals(R.drawable.ic_list_icon_6, iconOf(first.getChildAt(5)));

        GridView second = new GridView(RuntimeEnvironment.getApplication());
        second.setNumColumns(3);
        second.setAdapter(new Functions2Adapter(second.getContext()));
        show(second);
        assertEquals(Arrays.asList("视频测速", "游戏测速", "直播测速", "资讯测速", "Ping测试", "WIFI安全体检", "手机详情", "流量监控"),
                texts(second));
        assertEquals(R.drawable.ic_list_icon_7, iconOf(second.getChildAt(0)));
        // The second grid's icons run from ic_list_icon_7 at cell 0 to ic_list_icon_14 at cell 7.
        assertEquals(R.drawable.ic_list_icon_14, iconOf(second.getChildAt(7)));
    }

    @Test
    public void phoneDetailsShowEachGroupWithItsColumns() {
        ArrayList<PhoneAttributeBean> groups = new ArrayList<>();
        DataUtils.initPhoneDetailsData(groups);
        // Sets a value only on the first column of the first group. Columns left unset show an
        // empty value, as the checks below expect.
        groups.get(0).getColumnBeans().get(0).setValue("1080x2400");
        RecyclerView list = list(new PhoneAttributeAdapter(groups));
        show(list);

        View base = list.getChildAt(0);
        // Only the first three texts are compared: the group title, the first column's name and
        // its value.
        assertEquals(Arrays.asList("基本信息", "屏幕分辨率", "1080x2400"), texts(base).subList(0, 3));
        GridView columns = base.findViewById(R.id.gv_column);
        // The first group has seven columns, so cell 6 is its last one, and its value is empty.
        assertEquals(7, columns.getAdapter().getCount());
        // getView(6, null, columns) builds that cell straight from the adapter with no
        // convertView. The check therefore does not depend on the grid having laid out cell 6.
        assertEquals(Arrays.asList("ROM版本", ""), texts(columns.getAdapter().getView(6, null, columns)));
        // Group 3 may lie below the visible area. Scrolling and idling first makes
        // findViewHolderForAdapterPosition return its holder rather than null.
        list.scrollToPosition(3);
        Device.idle(100);
        View power = list.findViewHolderForAdapterPosition(3).itemView;
        assertEquals(Arrays.asList("电池信息", "剩余电量", ""), texts(power).subList(0, 3));
    }

    @Test
    public void exampleRowsUseTheCallersLayout() {
        RecyclerView list = list(new ExampleTestAdapter(R.layout.item_contact,
                Arrays.asList(new ExampleTestInfo(), new ExampleTestInfo())));
        show(list);
        assertEquals(2, list.getChildCount());
        // Each row's root is inflated from the layout passed to the adapter. Here that is
        // item_contact, whose root carries the id contact_name.
        assertEquals(R.id.contact_name, list.getChildAt(1).getId());
    }

    @Subscribe
    public void onBusEvent(BusEvent event) {
        received.add(event);
    }

    @Test
    public void initResultReachesBusSubscribers() {
        // Registering makes onBusEvent receive BusEvent and its subclasses such as DPInitEvent. In
        // EventBus's default mode post delivers on the posting thread, so received is filled
        // before unregister runs.
        EventBus.getDefault().register(this);
        EventBus.getDefault().post(new DPInitEvent(true));
        EventBus.getDefault().unregister(this);
        assertTrue(((DPInitEvent) received.get(0)).isSuccess);
    }

    @Test
    public void previewLoopsTheVideoAndNamesTheChosenFilter() {
        Activity preview = Device.launch(new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class)
                .putExtra("path", "/sdcard/DCIM/clip.mp4"));
        VideoView video = preview.findViewById(R.id.video_view);
        ShadowVideoView shadow = shadowOf(video);
        assertEquals("/sdcard/DCIM/clip.mp4", shadow.getVideoPath());
        MediaPlayer player = new MediaPlayer();
        // The test passes its own MediaPlayer to the listener the screen set on the VideoView, so
        // the screen's prepare handling runs on it.
        shadow.getOnPreparedListener().onPrepared(player);
        assertTrue(video.isPlaying());
        // The screen sets looping on the player it is handed, which makes the preview repeat.
        assertTrue(player.isLooping());

        preview.findViewById(R.id.tv_filter).performClick();
        Device.idle(100);
        View dialog = ((DialogFragment) ((FragmentActivity) preview).getSupportFragmentManager()
                .findFragmentByTag("FilterDialog")).requireView();
        RecyclerView filters = dialog.findViewById(R.id.rv_filter);
        // Tapping the third filter row must set that filter's name on the preview screen.
        filters.getChildAt(2).performClick();
        assertEquals("黑白", ((TextView) preview.findViewById(R.id.tv_filter_name)).getText().toString());

        // The reset button in the dialog puts the name back to the no-filter label.
        dialog.findViewById(R.id.img_reset).performClick();
        assertEquals("无滤镜", ((TextView) preview.findViewById(R.id.tv_filter_name)).getText().toString());
    }
}
