/*
 * Robolectric tests of picking the place the camera's watermark shows. follow taps a view, checks
 * the class it started and launches that screen. rows reads the first "|"-separated text of each
 * row through WatermarkTest.shown, while tapRow and type drive the lists and the search box.
 * camera, choose and watermarkText come from WatermarkTest. The tests move from the camera to
 * SearchCityActivity and on to SettingAddressActivity, then check the watermark text, the keyword
 * filter, the permission prompt and the GPS-off tip bar.
 */
package com.pelvomex.daka;

import static com.pelvomex.daka.WatermarkTest.camera;
import static com.pelvomex.daka.WatermarkTest.choose;
import static com.pelvomex.daka.WatermarkTest.shown;
import static com.pelvomex.daka.WatermarkTest.watermarkText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvomex.daka.activity.RecordedActivity;
import com.pelvomex.daka.activity.SearchCityActivity;
import com.pelvomex.daka.activity.SettingAddressActivity;
import com.pelvomex.daka.host.Device;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlaceTest {
    /** Taps the view and opens the screen of ours that it starts. */
    static Activity follow(Activity activity, int view, Class<?> expected) {
        activity.findViewById(view).performClick();
        // The intent is read right after the tap. If the tap started nothing, getComponent on the
        // next line fails on null.
        Intent next = Device.nextStarted(0);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        Activity opened = Device.launch(next);
        // Lets the new screen fill its list before the caller reads it.
        Device.idle(100);
        return opened;
    }

    /** The first text of each row of the list. */
    static List<String> rows(Activity activity, int list) {
        RecyclerView rows = activity.findViewById(list);
        List<String> texts = new ArrayList<>();
        // Loops over the adapter's full count. findViewHolderForAdapterPosition returns null for
        // rows that are not laid out, so every row must be bound here or the call fails.
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            // shown joins a row's texts with "|", and index 0 of the split keeps the first text;
            // for example "A|B" gives "A".
            texts.add(shown(rows.findViewHolderForAdapterPosition(i).itemView).split("\\|")[0]);
        }
        return texts;
    }

    static void tapRow(Activity activity, int list, int position) {
        ((RecyclerView) activity.findViewById(list)).findViewHolderForAdapterPosition(position).itemView.performClick();
        Device.idle(100);
    }

    static void type(Activity search, String keyword) {
        ((EditText) search.findViewById(R.id.et_content)).setText(keyword);
        Device.idle(100);
    }

    @Test
    public void placeButtonPicksANearbyPlaceAsSuffixAndAlterPicksTheAddressLevelAsPrefix() {
        Activity camera = camera();
        choose(camera, false, 6);

        Activity search = follow(camera, R.id.tv_area, SearchCityActivity.class);
        assertEquals(List.of("天安门广场", "故宫博物院", "王府井步行街"), rows(search, R.id.rv_city));
        tapRow(search, R.id.rv_city, 1);
        assertTrue(search.isFinishing());
        // Picking row 1 returns that place to the camera. The watermark then shows the address
        // level and the place joined by " · ".
        assertTrue(watermarkText(camera).contains("北京市东城区 · 故宫博物院"));

        search = follow(camera, R.id.tv_area, SearchCityActivity.class);
        // From the search screen, tv_alter opens the list of address levels.
        Activity levels = follow(search, R.id.tv_alter, SettingAddressActivity.class);
        assertEquals(List.of("北京市", "北京市东城区", "北京市东城区东长安街"), rows(levels, R.id.rv_level));
        tapRow(levels, R.id.rv_level, 0);
        assertTrue(levels.isFinishing());
        // Level 0 replaces only the part before the dot; the place chosen earlier stays after it.
        assertTrue(watermarkText(camera).contains("北京市 · 故宫博物院"));
    }

    @Test
    public void keywordSearchIsLimitedToTheCity() {
        Activity search = follow(camera(), R.id.tv_area, SearchCityActivity.class);
        type(search, "广场");
        // A keyword that only one of the three places contains leaves one row. A district keyword
        // matches all three, and a keyword from another city matches none.
        assertEquals(List.of("天安门广场"), rows(search, R.id.rv_city));
        type(search, "东城区");
        assertEquals(List.of("天安门广场", "故宫博物院", "王府井步行街"), rows(search, R.id.rv_city));
        type(search, "外滩");
        assertEquals(List.of(), rows(search, R.id.rv_city));
    }

    @Test
    public void anEmptyKeywordAsksForTheLocationPermission() {
        // Built directly rather than reached from the camera, so the toast shown at creation is
        // the latest one.
        Activity search = Robolectric.buildActivity(SearchCityActivity.class).setup().get();
        assertEquals("正在获取当前位置", ShadowToast.getTextOfLatestToast());
        type(search, "故宫");
        // A non-empty keyword requests no permission.
        assertNull(shadowOf(search).getLastRequestedPermission());
        // Clearing the keyword requests fine location and shows the permission toast.
        type(search, "");
        assertEquals("请打开应用定位权限！", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(search).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void theEditorSplitsThePlaceAtTheDotAndJoinsTheNewHalf() {
        Activity camera = camera();
        choose(camera, true, 1);
        Activity editor = TemplateEditTest.openEditor(camera);

        TemplateEditTest.row(editor, 2).performClick();
        // The editor's place row starts the search screen, and its intent is launched directly
        // without checking the class.
        Activity search = Device.launch(Device.nextStarted(0));
        Device.idle(100);
        // Choosing level 0 on the level screen updates the editor's row 2 hint to the new prefix
        // plus the current place.
        tapRow(follow(search, R.id.tv_alter, SettingAddressActivity.class), R.id.rv_level, 0);
        assertEquals("北京市 · 天安门广场", TemplateEditTest.hint(editor, 2));
        // Choosing place row 1 on the search screen, which is still open, then replaces only the
        // half after the dot.
        tapRow(search, R.id.rv_city, 1);
        assertEquals("北京市 · 故宫博物院", TemplateEditTest.hint(editor, 2));

        editor.findViewById(R.id.tv_finish).performClick();
        // The edited place reaches the watermark after finish is tapped.
        assertTrue(watermarkText(camera).contains("北京市 · 故宫博物院"));
    }

    @Test
    public void templatesWithoutPlaceOrTimeLeaveThemOut() {
        Activity camera = camera();
        choose(camera, false, 0);
        tapRow(follow(camera, R.id.tv_area, SearchCityActivity.class), R.id.rv_city, 2);
        String texts = watermarkText(camera);
        // The pattern allows exactly three fields, each ending in "|". They are the fixed line, an
        // HH:MM time, and a field ending in a space, "星期" and one character. The place picked
        // above must not appear.
        assertTrue(texts, texts.matches("坚持即是胜利\\|\\d\\d:\\d\\d\\|[^|]+ 星期.\\|"));

        choose(camera, false, 1);
        // After a time tick, template 1 still holds only its title and the place chosen earlier
        // (row 2), with no time field.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        Device.idle(100);
        assertEquals("随心记|北京市东城区 · 王府井步行街|", watermarkText(camera));
    }

    @Test
    public void gpsOffTipBarIsIgnoredOrOpensTheLocationSettings() {
        Device.installCameras();
        Device.grantAll();
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // GPS is switched off before the camera screen is created, so the tip bar must be visible
        // from the start.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Activity first = Robolectric.buildActivity(RecordedActivity.class).setup().get();
        assertEquals(View.VISIBLE, first.findViewById(R.id.cl_tip).getVisibility());
        first.findViewById(R.id.tv_ignore).performClick();
        assertEquals(View.GONE, first.findViewById(R.id.cl_tip).getVisibility());

        // A second screen is built because the first one's bar was already dismissed with ignore.
        ActivityController<RecordedActivity> second = Robolectric.buildActivity(RecordedActivity.class).setup();
        View tip = second.get().findViewById(R.id.cl_tip);
        second.get().findViewById(R.id.tv_setting).performClick();
        // The settings button starts the location source settings action.
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        // Each pause and resume checks the provider again: while GPS is still off the bar stays
        // visible, and once it is on the bar is hidden.
        second.pause().resume();
        assertEquals(View.VISIBLE, tip.getVisibility());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        second.pause().resume();
        assertEquals(View.GONE, tip.getVisibility());
    }
}
