/*
 * Robolectric tests for DataUtils: exact decimal arithmetic, photo and video queries, watermark
 * template columns, sample lists and the location client. MediaStoreProvider is registered under
 * the media store authority, so the media queries read only the rows the test inserts. Device
 * grants permissions and sets the location fix for the last test.
 */
package com.pelvomex.daka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Pair;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.pelvomex.daka.bean.MediaDetailsInfo;
import com.pelvomex.daka.bean.TestAppBean;
import com.pelvomex.daka.bean.templateWatermark.BaseWatermarkAttributes;
import com.pelvomex.daka.host.Device;
import com.pelvomex.daka.utils.DataUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataUtilsTest {
    /** The device's media store: rows per table, "col=? or col=?" selections, "col desc" order. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * The columns returned when a query passes no projection.
         */
        private static final String[] COLUMNS = {"_id", "_data", "_size", "_display_name", "mime_type",
                "date_modified", "title"};
        /**
         * Tables are keyed by URI path, so images and videos stay separate. A table is created on
         * first use.
         */
        private final Map<String, List<ContentValues>> tables = new HashMap<>();

        private List<ContentValues> rows(Uri uri) {
            return tables.computeIfAbsent(uri.getPath(), path -> new ArrayList<>());
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // _id is assigned 1, 2, 3 in insert order. The returned URI ends in the same number,
            // because the list size after the add equals the new id.
            values.put("_id", rows(uri).size() + 1);
            rows(uri).add(values);
            return ContentUris.withAppendedId(uri, rows(uri).size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            List<ContentValues> found = new ArrayList<>();
            for (ContentValues row : rows(uri)) {
                boolean match = selection == null;
                String[] terms = selection == null ? new String[0] : selection.split(" or ");
                for (int i = 0; !match && i < terms.length; i++) {
                    match = args[i].equals(row.getAsString(terms[i].replace("=?", "")));
                }
                if (match) {
                    found.add(row);
                }
            }
            // The first word of order names the column, compared as a long. A trailing " desc"
            // reverses the order, so date_modified 300 comes before 100.
            if (order != null) {
                Comparator<ContentValues> byColumn = Comparator.comparing(row -> row.getAsLong(order.split(" ")[0]));
                found.sort(order.endsWith(" desc") ? byColumn.reversed() : byColumn);
            }
            // A column the row lacks comes back as null in the cursor.
            String[] columns = projection == null ? COLUMNS : projection;
            MatrixCursor cursor = new MatrixCursor(columns);
            for (ContentValues row : found) {
                Object[] values = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    values[i] = row.get(columns[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Display name and title come from the path: "/sdcard/DCIM/old.jpg" gives "old.jpg" and "old".
     * The size is fixed at 2048.
     */
    private static void addMedia(Uri table, String path, String mime, long modified) {
        ContentValues row = new ContentValues();
        String name = path.substring(path.lastIndexOf('/') + 1);
        row.put("_data", path);
        row.put("_display_name", name);
        row.put("title", name.substring(0, name.indexOf('.')));
        row.put("_size", 2048);
        row.put("mime_type", mime);
        row.put("date_modified", modified);
        RuntimeEnvironment.getApplication().getContentResolver().insert(table, row);
    }

    @Test
    public void arithmeticIsExactAndDivisionChecksItsScale() {
        // A zero delta requires exact results, which plain double addition of 0.1 and 0.2 does not
        // give.
        assertEquals(0.3, DataUtils.add(0.1, 0.2), 0);
        assertEquals(0.2, DataUtils.sub(0.3, 0.1), 0);
        assertEquals(0.3, DataUtils.mul(0.1, 3), 0);
        // 10/3 at scale 2 gives 3.33, and 2/3 with no scale gives 0.67. 5/2 at scale 0 gives 3, so
        // a half rounds up. A negative scale must throw with exactly this message.
        assertEquals(3.33, DataUtils.div(10, 3, 2), 0);
        assertEquals(0.67, DataUtils.div(2, 3), 0);
        assertEquals(3.0, DataUtils.div(5, 2, 0), 0);
        try {
            DataUtils.div(1, 3, -1);
            throw new AssertionError("a negative scale is taken");
        } catch (IllegalArgumentException expected) {
            assertEquals("参数[scale]必须是正整数或者零", expected.getMessage());
        }
    }

    @Test
    public void mediaQueriesReadTheDevicesPhotosAndVideos() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        addMedia(images, "/sdcard/DCIM/old.jpg", "image/jpeg", 100);
        addMedia(images, "/sdcard/DCIM/moving.gif", "image/gif", 200);
        addMedia(images, "/sdcard/DCIM/new.png", "image/png", 300);
        addMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "/sdcard/DCIM/clip.mp4", "video/mp4", 400);

        // The gif is left out, and the photos come newest first: new.png (300) before old.jpg
        // (100). A photo's name keeps its extension.
        List<MediaDetailsInfo> photos = DataUtils.getAllPhotoInfo(RuntimeEnvironment.getApplication());
        assertEquals(2, photos.size());
        assertEquals("/sdcard/DCIM/new.png", photos.get(0).getImgUrl());
        assertEquals("old.jpg", photos.get(1).getName());
        assertEquals(1, photos.get(1).getMediaType());

        List<MediaDetailsInfo> videos = DataUtils.getLocalVideo(RuntimeEnvironment.getApplication());
        assertEquals(1, videos.size());
        // A video's name is its title, without the extension.
        assertEquals("clip", videos.get(0).getName());
        assertEquals("/sdcard/DCIM/clip.mp4", videos.get(0).getImgUrl());
    }

    @Test
    public void templateColumnsByIdAndByTitle() {
        Pair<String, List<BaseWatermarkAttributes>> duty = DataUtils.getColumnsById(0);
        assertEquals("执勤水印", duty.first);
        // attrsToMap must keep the same objects, keyed by title. The time value must look like
        // yyyy.MM.dd HH:mm.
        Map<String, BaseWatermarkAttributes> byTitle = DataUtils.attrsToMap(duty.second);
        assertEquals(new HashSet<>(Arrays.asList("巡逻内容", "打卡", "时间", "地点", "备注")), byTitle.keySet());
        assertTrue(byTitle.get("时间").getValue().matches("\\d{4}\\.\\d{2}\\.\\d{2} \\d{2}:\\d{2}"));
        assertEquals("我的位置", byTitle.get("地点").getValue());
        assertSame(duty.second.get(4), byTitle.get("备注"));

        // Template 17 has an empty title and two columns; template 18 has none.
        Pair<String, List<BaseWatermarkAttributes>> locate = DataUtils.getColumnsById(17);
        assertEquals("", locate.first);
        assertEquals(2, locate.second.size());
        assertTrue(DataUtils.getColumnsById(18).second.isEmpty());
    }

    @Test
    public void speedTestAppsAndSampleMedia() {
        ArrayList<TestAppBean> apps = new ArrayList<>();
        // A count of 4 adds nothing. After 5 and then 7 the list holds 7 apps, not 12.
        DataUtils.initTestAppSpeedData(4, apps);
        assertTrue(apps.isEmpty());
        DataUtils.initTestAppSpeedData(5, apps);
        DataUtils.initTestAppSpeedData(7, apps);
        assertEquals(7, apps.size());
        assertEquals("淘宝", apps.get(1).name);
        assertEquals(R.drawable.ic_test_speed_game_2, apps.get(4).resourceId);

        List<MediaDetailsInfo> samples = DataUtils.getData();
        // getData must give 80 items, ending with the name and type checked here.
        assertEquals(80, samples.size());
        assertEquals("测试39", samples.get(79).getName());
        assertEquals("类型2", samples.get(79).getType());
    }

    @Test
    public void locationClientAnswersWithThePlaceOfTheFix() {
        Device.grantAll();
        List<BDLocation> answers = new ArrayList<>();
        // The first answer arrives before any fix is set and carries no city.
        LocationClient client = DataUtils.getLocation(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                answers.add(location);
            }
        });
        Device.idle(100);
        assertNull(answers.get(0).getCity());

        // After a fix is set and a new request is made, the second answer must carry the city,
        // district and first nearby place. The client is stopped at the end.
        Device.setFix(39.9055, 116.3976);
        client.requestLocation();
        Device.idle(100);
        assertEquals("北京市", answers.get(1).getCity());
        assertEquals("东城区", answers.get(1).getDistrict());
        assertEquals("天安门广场", answers.get(1).getPoiList().get(0).getName());
        client.stop();
    }
}
