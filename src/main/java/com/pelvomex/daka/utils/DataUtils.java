/*
 * Collects static helpers used across the app: BigDecimal-based arithmetic on doubles, flags kept
 * in the application-wide MyApplication.innerADMap, MediaStore queries for images and videos,
 * fixed lists of devices, filters, speed-test apps and phone attribute groups, watermark templates
 * looked up by a numeric id, and setup of a one-shot location request. Apart from innerADMap, the
 * methods share no state and need no particular call order. getColumnsById and
 * getTemplateResourceId take the same template id, and attrsToMap turns the attribute list from
 * getColumnsById into a lookup by title.
 */
package com.pelvomex.daka.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Pair;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.pelvomex.daka.MyApplication;
import com.pelvomex.daka.R;
import com.pelvomex.daka.bean.DeviceInfo;
import com.pelvomex.daka.bean.FilterType;
import com.pelvomex.daka.bean.MediaDetailsInfo;
import com.pelvomex.daka.bean.PhoneAttributeBean;
import com.pelvomex.daka.bean.PhoneAttributeColumnBean;
import com.pelvomex.daka.bean.TestAppBean;
import com.pelvomex.daka.bean.templateWatermark.BaseWatermarkAttributes;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Every member is static, so the class is used without instances and keeps no per-object state.
 */
public class DataUtils {
    /**
     * 提供（相对）精确的除法运算。当发生除不尽的情况时，由scale参数指定
     * 精度，以后的数字四舍五入。
     *
     * @param v1    被除数
     * @param v2    除数
     * @param scale 表示表示需要精确到小数点以后几位。
     * @return 两个参数的商
     */
    public static double div(double v1, double v2, int scale) {
        // Only negative scales are rejected; zero is allowed and rounds to a whole number, e.g.
        // div(7, 2, 0) gives 3.5 rounded half up to 4.0.
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "参数[scale]必须是正整数或者零");
        }
        // Double.toString yields the shortest decimal text for the double, so 0.1 becomes exactly
        // 0.1 here instead of its long binary expansion.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // HALF_UP rounds the digit past the scale: div(2, 3, 2) computes 0.666… and returns 0.67;
        // a zero v2 makes BigDecimal.divide throw ArithmeticException.
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
    /**
     * Public and mutable, and not read by any method in this class.
     */
    public static String dataUrl="http://storage.example/wallpaperDatas.txt";
    /**
     * Scale used by the two-argument div overload.
     */
    private static final int DEF_DIV_SCALE = 2;
    /**
     * 提供准确的乘法运算。
     *
     * @param v1 被乘数
     * @param v2 乘数
     * @return 两个参数的积
     */
    public static Double mul(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // Going through decimal text keeps the product exact before the final conversion, e.g.
        // mul(0.1, 3) gives 0.3 instead of 0.30000000000000004; the result is boxed as Double.
        return b1.multiply(b2).doubleValue();
    }
    public static void deleteInnerKey(String key){
        // Does nothing when the shared map was never created or the key is absent.
        if(MyApplication.innerADMap!=null&&MyApplication.innerADMap.containsKey(key)){
            MyApplication.innerADMap.remove(key);
        }
    }
    public static void flushInnerMap(String key,Boolean isShow){
        // Creates the shared map lazily so the first put succeeds; a later call with the same key
        // overwrites the stored flag.
        if(MyApplication.innerADMap==null){
            MyApplication.innerADMap=new HashMap<>();
        }
        MyApplication.innerADMap.put(key,isShow);
    }
    public static boolean isVip(){
        // Returns false unconditionally, so any caller that branches on it always takes the
        // non-VIP path.
        return false;
    }
    public static boolean isCleanStyle(){
        // A new formatter is built on each call; SimpleDateFormat is not thread-safe, so a local
        // instance avoids sharing one between threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date date = null;
        try {
            date = sdf.parse("2023-06-17 20:00:00");
            // The fixed timestamp is parsed in the device's default time zone, and the method
            // returns true only while the current clock is still before that moment.
            return date.getTime() > System.currentTimeMillis();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached only when parsing throws, so a parse failure reports false.
        return false;
    }

    /**
     * 提供准确的加法运算。
     * @param v1
     * @param v2
     * @return 两个参数的和
     */
    public static double add(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // Same decimal-text trick as mul: add(0.1, 0.2) returns 0.3 rather than
        // 0.30000000000000004.
        return b1.add(b2).doubleValue();
    }


    public static double sub(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // sub(1.0, 0.9) returns 0.1, whereas plain double subtraction gives 0.09999999999999998.
        return b1.subtract(b2).doubleValue();
    }
    /**
     * 提供（相对）精确的除法运算，当发生除不尽的情况时，精确到
     * 小数点以后2位，以后的数字四舍五入。
     *
     * @param v1 被除数
     * @param v2 除数
     * @return 两个参数的商
     */
    public static double div(double v1, double v2) {
        // Uses DEF_DIV_SCALE, so div(10, 3) returns 3.33 and div(2, 3) returns 0.67.
        return div(v1, v2, DEF_DIV_SCALE);
    }

    /**
     * 查询媒体库中所有jpeg和png图片
     * @param context
     * @return
     */
    public  static ArrayList<MediaDetailsInfo> getAllPhotoInfo(Context context){
        ArrayList<MediaDetailsInfo> medias=new ArrayList<>();
        // 第1步:获取媒体库uri
        // 外部存储的uri
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // 第2步:获取内容解析者
        ContentResolver resolver = context.getContentResolver();
        // 第3步:查询符合条件的所有图片
        String[] columns = new String[] { MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.DISPLAY_NAME };
        // The two placeholders are bound in order to the jpeg and png MIME types, so a row matches
        // either type.
        String selection = MediaStore.Images.Media.MIME_TYPE + "=? or "
                + MediaStore.Images.Media.MIME_TYPE + "=?";
        String[] selectionArgs = new String[] { "image/jpeg", "image/png" };
        // Rows come back with the most recently modified image first, and the list keeps that
        // order.
        String orderBy = MediaStore.Images.Media.DATE_MODIFIED + " desc";
        Cursor cursor = resolver.query(uri, columns, selection, selectionArgs,
                orderBy);
        // 第4步:遍历结果集
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor
                        .getColumnIndex(MediaStore.Images.Media.DATA));
                int size = cursor.getInt(cursor
                        .getColumnIndex(MediaStore.Images.Media.SIZE)) / 1024;
                String name = cursor.getString(cursor
                        .getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                MediaDetailsInfo mediaInfo=new MediaDetailsInfo();
                mediaInfo.setImgUrl(path);
                // Images are tagged with media type 1; getLocalVideo leaves the type unset on its
                // entries.
                mediaInfo.setMediaType(1);
                mediaInfo.setName(name);
                medias.add(mediaInfo);

            }
            // 第5步:关闭结果集
            cursor.close();
        }
        return medias;
    }
    public static ArrayList<DeviceInfo> getAllDeviceInfo(){
        ArrayList<DeviceInfo> deviceInfos = new ArrayList<>();

        // Four fixed entries whose order is the order callers receive.
        deviceInfos.add(new DeviceInfo("空调", R.drawable.ic_air_conditional));
        deviceInfos.add(new DeviceInfo("电视", R.drawable.ic_television));
        deviceInfos.add(new DeviceInfo("机顶盒", R.drawable.ic_top_box));
        deviceInfos.add(new DeviceInfo("投影仪", R.drawable.ic_projector));

        return deviceInfos;
    }
    public static ArrayList<MediaDetailsInfo> getLocalVideo(Context context){
        if(context!=null){
            // A null projection returns all columns, and with no selection or sort order the rows
            // come in whatever order the provider uses.
            Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,null,null,null,null);
            if(cursor!=null) {
                ArrayList<MediaDetailsInfo> videoList = new ArrayList<MediaDetailsInfo>();
                while (cursor.moveToNext()) {
                    // 标题，文件路径
                    String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                    // getColumnIndexOrThrow throws IllegalArgumentException if the provider has no
                    // such column, instead of returning -1.
                    String url = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    MediaDetailsInfo mediaInfo=new MediaDetailsInfo();
                    mediaInfo.setName(title);
                    mediaInfo.setImgUrl(url);

                    videoList.add(mediaInfo);
                }
                cursor.close();
                return videoList;
            }
            // Returns null when the query yields no cursor; a cursor with zero rows gives an empty
            // list instead, so callers must handle both.
            return null;
        }
        // A null context also gives null, without touching the content resolver.
        return null;
    }
    public static ArrayList<MediaDetailsInfo> getData(){
        ArrayList<MediaDetailsInfo> mediaDatas=new ArrayList<>();
        // Forty passes with two entries each give 80 items, paired as 类型1 then 类型2 under the same
        // name "测试" plus the index.
        for(int i=0;i<40;i++){
            // nextInt(10000) gives 0 to 9999, the modulo maps that into 0 to 9000, and adding 1000
            // yields 1000 to 10000; e.g. 9500 % 9001 = 499, giving 1499.
            MediaDetailsInfo mediaDetailsInfo=new MediaDetailsInfo("http://video.example/source/df007a80-1292-4532-8d34-7cc6e78af280.mp4",
                    "测试"+i,"类型1",1000+new Random().nextInt(10000)%9001);
            MediaDetailsInfo mediaDetailsInfo2=new MediaDetailsInfo("http://video.example/source/df007a80-1292-4532-8d34-7cc6e78af280.mp4",
                    "测试"+i,"类型2",1000+new Random().nextInt(10000)%9001);

            mediaDatas.add(mediaDetailsInfo);
            mediaDatas.add(mediaDetailsInfo2);
        }
        return mediaDatas;
    }
    public static List<FilterType> getAllFilterType(){
        List<FilterType> filterTypes=new ArrayList<>();
        // The ids 0 to 9 match the positions in the returned list.
        filterTypes.add(new FilterType(0L, R.drawable.ic_filter_type_none,"旅途"));
        filterTypes.add(new FilterType(1L, R.drawable.ic_filter_type_antique,"复古"));
        filterTypes.add(new FilterType(2L, R.drawable.ic_filter_type_inkwell,"黑白"));
        filterTypes.add(new FilterType(3L, R.drawable.ic_filter_type_brannan,"回忆"));
        filterTypes.add(new FilterType(4L, R.drawable.ic_filter_type_n1977,"N1977"));
        filterTypes.add(new FilterType(5L, R.drawable.ic_filter_type_freud,"噪点"));
        filterTypes.add(new FilterType(6L, R.drawable.ic_filter_type_hefe,"渐色辉光"));
        filterTypes.add(new FilterType(7L, R.drawable.ic_filter_type_hudson,"清新"));
        filterTypes.add(new FilterType(8L, R.drawable.ic_filter_type_nashville,"浪漫"));
        filterTypes.add(new FilterType(9L, R.drawable.ic_filter_type_cool,"冷系"));
        return filterTypes;
    }
    public static Map<String, BaseWatermarkAttributes> attrsToMap(List<BaseWatermarkAttributes> attributesList) {
        // The map is presized to the list length; entries with the same title overwrite each
        // other, so the last one wins, and a null list throws NullPointerException.
        Map<String, BaseWatermarkAttributes> resultMap = new HashMap<>(attributesList.size());
        for (BaseWatermarkAttributes attributes : attributesList) {
            resultMap.put(attributes.getTitle(), attributes);
        }
        return resultMap;
    }
    public static void initTestAppSpeedData(int detailsForId, ArrayList<TestAppBean> testAppBeans) {
        // Appends to the caller's list without clearing it; id 5 adds three entries, ids 6 to 9
        // add four each, and any other id leaves the list unchanged.
        switch (detailsForId) {
            case 5:
                testAppBeans.add(new TestAppBean(R.drawable.ic_test_speed_shopping_1, "拼多多"));
                testAppBeans.add(new TestAppBean(R.drawable.ic_test_speed_shopping_2, "淘宝"));
                testAppBeans.add(new TestAppBean(R.drawable.ic_test_speed_shopping_3, "京东"));
                break;
            case 6:
                testAppBeans.add(new TestAppBean(R.drawable.ic_test_speed_video_1, "爱奇艺"));
                testAppBeans.add(new TestAppBean(R.drawable.ic_test_speed_video_2, "腾讯视频"));
                testAppBeans.add(new TestAppBean(R.drawable.ic_test_speed_video_3, "优酷视频"));
                testAppBeans.add(new TestAppBean(R.drawable.ic_test_speed_video_4, "哔哩哔哩"));
                break;
            case 7:
                testAppBeans.add(new TestAppBean(R.drawable.ic_test_speed_game_1, "地铁跑酷"));
                testAppBeans.add(new TestAppBean(R.drawable.ic_test_speed_game_2, "王者荣耀"));
                testAppBeans.add(new TestAppBean(R.drawable.ic_test_speed_game_3, "和平精英"));
                testAppBeans.add(new TestAppBean(R.drawable.ic_test_speed_game_4, "梦幻西游"));
                break;
            case 8:
                testAppBeans.add(new TestAppBean(R.drawable.ic_test_speed_living_1, "抖音"));
                testAppBeans.add(new TestAppBean(R.drawable.ic_test_speed_living_2, "快手"));
                testAppBeans.add(new TestAppBean(R.drawable.ic_test_speed_living_3, "小红书"));
                testAppBeans.add(new TestAppBean(R.drawable.ic_test_speed_living_4, "微视"));
                break;
            case 9:
                testAppBeans.add(new TestAppBean(R.drawable.ic_test_speed_news_1, "UC浏览器"));
                testAppBeans.add(new TestAppBean(R.drawable.ic_test_speed_news_2, "知乎"));
                testAppBeans.add(new TestAppBean(R.drawable.ic_test_speed_news_3, "网易新闻"));
                testAppBeans.add(new TestAppBean(R.drawable.ic_test_speed_news_4, "今日头条"));

                break;
        }
    }
    /**
     * 初始化数据仓库
     * @param phoneAttributeBeans 数据源
     */
    public static void initPhoneDetailsData(ArrayList<PhoneAttributeBean> phoneAttributeBeans) {
        // The list must be empty on entry, because the column lists below are attached by index 0
        // to 4 and would otherwise land on earlier entries.
        phoneAttributeBeans.add(new PhoneAttributeBean("基本信息", R.drawable.ic_phone_details_base_icon));
        phoneAttributeBeans.add(new PhoneAttributeBean("网络信息", R.drawable.ic_phone_details_network_icon));
        phoneAttributeBeans.add(new PhoneAttributeBean("运行内存信息", R.drawable.ic_phone_details_runtime_memory_icon));
        phoneAttributeBeans.add(new PhoneAttributeBean("电池信息", R.drawable.ic_phone_details_power_icon));
        phoneAttributeBeans.add(new PhoneAttributeBean("存储信息", R.drawable.ic_phone_details_disk_memory_icon));

        ArrayList<PhoneAttributeColumnBean> device = new ArrayList<>();
        device.add(new PhoneAttributeColumnBean("屏幕分辨率"));
        device.add(new PhoneAttributeColumnBean("设备厂商"));
        device.add(new PhoneAttributeColumnBean("设备型号"));
        device.add(new PhoneAttributeColumnBean("系统版本"));
        device.add(new PhoneAttributeColumnBean("处理器架构"));
        device.add(new PhoneAttributeColumnBean("设备开机"));
        device.add(new PhoneAttributeColumnBean("ROM版本"));
        // Index 0 is the first group added above; the five groups receive 7, 4, 4, 5 and 4 columns
        // respectively.
        phoneAttributeBeans.get(0).setColumnBeans(device);

        ArrayList<PhoneAttributeColumnBean> network = new ArrayList<>();
        network.add(new PhoneAttributeColumnBean("网络类型"));
        network.add(new PhoneAttributeColumnBean("上传速度"));
        network.add(new PhoneAttributeColumnBean("下载速度"));
        network.add(new PhoneAttributeColumnBean("内网地址"));
        phoneAttributeBeans.get(1).setColumnBeans(network);

        ArrayList<PhoneAttributeColumnBean> runtimeMemory = new ArrayList<>();
        runtimeMemory.add(new PhoneAttributeColumnBean("内存使用率"));
        runtimeMemory.add(new PhoneAttributeColumnBean("内存容量"));
        runtimeMemory.add(new PhoneAttributeColumnBean("联动内存"));
        runtimeMemory.add(new PhoneAttributeColumnBean("内存空间"));
        phoneAttributeBeans.get(2).setColumnBeans(runtimeMemory);

        ArrayList<PhoneAttributeColumnBean> power = new ArrayList<>();
        power.add(new PhoneAttributeColumnBean("剩余电量"));
        power.add(new PhoneAttributeColumnBean("电池温度"));
        power.add(new PhoneAttributeColumnBean("电池健康"));
        power.add(new PhoneAttributeColumnBean("电池电压"));
        power.add(new PhoneAttributeColumnBean("电池状态"));
        phoneAttributeBeans.get(3).setColumnBeans(power);

        ArrayList<PhoneAttributeColumnBean> disk = new ArrayList<>();
        disk.add(new PhoneAttributeColumnBean("剩余使用空间"));
        disk.add(new PhoneAttributeColumnBean("存储总容量"));
        disk.add(new PhoneAttributeColumnBean("已使用容量"));
        disk.add(new PhoneAttributeColumnBean("可使用容量 "));
        phoneAttributeBeans.get(4).setColumnBeans(disk);
    }


    /**
     * 根据模板id获取模板标题和属性列表
     *
     * @param id 模板id
     */
    public static Pair<String, List<BaseWatermarkAttributes>> getColumnsById(long id) {
        // Every location entry starts with this text as its value.
        String emptyLocationInfo = "我的位置";
        //时间
        String time = DateUtils.getDateOfYMDHM();
        // Stays empty for ids 8 to 17 and for ids no case handles.
        String title = "";
        List<BaseWatermarkAttributes> attributesList = new ArrayList<>();
        // The long is narrowed to int, keeping only the low 32 bits, so 4294967296L becomes 0 and
        // selects template 0.
        switch ((int) id) {
            case 0:
                // time was read once above, so every entry in one template carries the same
                // timestamp string.
                attributesList.add(new BaseWatermarkAttributes(true, true, "巡逻内容", "点击编辑"));
                attributesList.add(new BaseWatermarkAttributes(true, true, "打卡", "点击编辑"));
                attributesList.add(new BaseWatermarkAttributes(true, true, "时间", time));
                // In templates 0 to 6 the remark entry's first flag is false, while template 7
                // sets it to true.
                attributesList.add(new BaseWatermarkAttributes(false, true, "地点", emptyLocationInfo));
                attributesList.add(new BaseWatermarkAttributes(false, true, "备注", ""));
                title = "执勤水印";
                break;
            case 1:
                attributesList.add(new BaseWatermarkAttributes(true, true, "内容", "铭记这一刻——点击编辑"));
                attributesList.add(new BaseWatermarkAttributes(true, true, "时间", time));
                attributesList.add(new BaseWatermarkAttributes(true, true, "地点", emptyLocationInfo));
                attributesList.add(new BaseWatermarkAttributes(false, true, "备注", ""));
                title = "秒表水印";
                break;
            case 2:
                attributesList.add(new BaseWatermarkAttributes(true, true, "打卡", ""));
                attributesList.add(new BaseWatermarkAttributes(true, true, "时间", time));
                attributesList.add(new BaseWatermarkAttributes(true, true, "地点", emptyLocationInfo));
                attributesList.add(new BaseWatermarkAttributes(false, true, "备注", ""));
                title = "考勤水印";
                break;
            case 3:
                attributesList.add(new BaseWatermarkAttributes(true, true, "打卡", ""));
                attributesList.add(new BaseWatermarkAttributes(true, true, "时间", time));
                attributesList.add(new BaseWatermarkAttributes(true, true, "地点", emptyLocationInfo));
                attributesList.add(new BaseWatermarkAttributes(false, true, "备注", ""));
                title = "现场拍照水印";
                break;
            case 4:
                attributesList.add(new BaseWatermarkAttributes(true, true, "时间", time));
                attributesList.add(new BaseWatermarkAttributes(true, true, "地点", emptyLocationInfo));
                attributesList.add(new BaseWatermarkAttributes(false, true, "备注", ""));
                title = "时间地点天气水印";
                break;
            case 5:
                attributesList.add(new BaseWatermarkAttributes(true, true, "时间", time));
                attributesList.add(new BaseWatermarkAttributes(true, true, "地点", emptyLocationInfo));
                attributesList.add(new BaseWatermarkAttributes(false, true, "备注", ""));
                title = "打卡水印";
                break;
            case 6:
                attributesList.add(new BaseWatermarkAttributes(true, true, "时间", time));
                attributesList.add(new BaseWatermarkAttributes(true, true, "地点", emptyLocationInfo));
                attributesList.add(new BaseWatermarkAttributes(false, true, "备注", ""));
                title = "自定义水印";
                break;
            case 7:
                attributesList.add(new BaseWatermarkAttributes(true, true, "防疫工作内容", ""));
                attributesList.add(new BaseWatermarkAttributes(true, true, "单位名称", "点击编辑"));
                attributesList.add(new BaseWatermarkAttributes(true, true, "工作人员", "点击编辑"));
                attributesList.add(new BaseWatermarkAttributes(true, true, "时间", time));
                attributesList.add(new BaseWatermarkAttributes(true, true, "地点", emptyLocationInfo));
                attributesList.add(new BaseWatermarkAttributes(true, true, "备注", ""));
                title = "疫情水印";
                break;
            case 8:
                // Ids 8 to 17 carry only time and/or location entries: 8 and 15 have time only, 9
                // has location only, and the rest have both.
                attributesList.add(new BaseWatermarkAttributes(true, true, "时间", time));
                break;
            case 9:
                attributesList.add(new BaseWatermarkAttributes(true, true, "地点", emptyLocationInfo));
                break;
            case 10:
                attributesList.add(new BaseWatermarkAttributes(true, true, "时间", time));
                attributesList.add(new BaseWatermarkAttributes(true, true, "地点", emptyLocationInfo));
                break;
            case 11:
                attributesList.add(new BaseWatermarkAttributes(true, true, "时间", time));
                attributesList.add(new BaseWatermarkAttributes(true, true, "地点", emptyLocationInfo));
                break;
            case 12:
                attributesList.add(new BaseWatermarkAttributes(true, true, "时间", time));
                attributesList.add(new BaseWatermarkAttributes(true, true, "地点", emptyLocationInfo));
                break;
            case 13:
                attributesList.add(new BaseWatermarkAttributes(true, true, "时间", time));
                attributesList.add(new BaseWatermarkAttributes(true, true, "地点", emptyLocationInfo));
                break;
            case 14:
                attributesList.add(new BaseWatermarkAttributes(true, true, "时间", time));
                attributesList.add(new BaseWatermarkAttributes(true, true, "地点", emptyLocationInfo));
                break;
            case 15:
                attributesList.add(new BaseWatermarkAttributes(true, true, "时间", time));
                break;
            case 16:
                attributesList.add(new BaseWatermarkAttributes(true, true, "时间", time));
                attributesList.add(new BaseWatermarkAttributes(true, true, "地点", emptyLocationInfo));
                break;
            case 17:
                attributesList.add(new BaseWatermarkAttributes(true, true, "时间", time));
                attributesList.add(new BaseWatermarkAttributes(true, true, "地点", emptyLocationInfo));
                break;
        }
        // An unhandled id returns an empty title paired with an empty list, never null.
        return new Pair<>(title, attributesList);
    }
    /**
     * 根据模板id获取模板资源ID
     *
     * @param id 模板id
     */
    public static Integer getTemplateResourceId(long id) {
        // The id is narrowed to int the same way as in getColumnsById; only 8 to 16 map to their
        // own layout.
        switch ((int) id) {
            case 8:
                return R.layout.listitem_template_general_check_in;
            case 9:
                return R.layout.listitem_template_general_concern;
            case 10:
                return R.layout.listitem_template_general_date;
            case 11:
                return R.layout.listitem_template_general_food;
            case 12:
                return R.layout.listitem_template_general_time;
            case 13:
                return R.layout.listitem_template_general_happy_emotion;
            case 14:
                return R.layout.listitem_template_general_persevering;
            case 15:
                return R.layout.listitem_template_general_note;
            case 16:
                return R.layout.listitem_template_general_locate;
            default:
                // Every other id, including 0 to 7 and 17, falls through to this layout, so the
                // result is never null.
                return R.layout.listitem_template_general_happy_time;
        }
    }
    public static LocationClient getLocation(BDAbstractLocationListener getLocListener) {
        // Stays null if the LocationClient constructor throws, and that null is what the caller
        // receives.
        LocationClient mLocationClient=null;
        try {

            // Built on the application instance rather than a caller's context, so the client is
            // not tied to one screen's lifetime.
            mLocationClient = new LocationClient(MyApplication.getmInstance());
            //声明LocationClient类
        mLocationClient.registerLocationListener(getLocListener);
        // Options are built fully and applied with setLocOption before start, and the listener is
        // registered before start so the first result is not missed.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //可选，设置定位模式，默认高精度
        //LocationMode.Hight_Accuracy：高精度；
        //LocationMode. Battery_Saving：低功耗；
        //LocationMode. Device_Sensors：仅使用设备；

        option.setIsNeedAddress(true);
        //可选，设置是否需要地址信息

        option.setIsNeedLocationDescribe(true);
        //可选，设置是否需要地址描述

        option.setIsNeedLocationPoiList(true);
        //可选，设置是否需要POI列表

        option.setCoorType("bd09ll");
        //可选，默认gcj02，设置返回的定位结果坐标系

        option.setScanSpan(0);
        //可选，设置发起定位请求的间隔，int类型，单位ms
        //如果设置为0，则代表单次定位，即仅定位一次

        option.setOpenGnss(true);
        //可选，设置是否使用gps

        option.setLocationNotify(true);
        //可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果

        option.setIgnoreKillProcess(true);
        //可选，定位SDK内部是一个service，并放到了独立进程。
        //设置是否在stop的时候杀死这个进程

        option.SetIgnoreCacheException(false);

        // 5 * 60 * 1000 = 300000 ms, i.e. cached WiFi data counts as valid for five minutes.
        option.setWifiCacheTimeOut(5 * 60 * 1000);
        //可选，WiFi缓存有效期，单位ms

        option.setEnableSimulateGnss(false);
        //可选，设置是否允许模拟定位

        option.setNeedNewVersionRgc(true);
            //可选，设置是否需要最新版本的地址信息

        mLocationClient.setLocOption(option);

            //开始定位
        mLocationClient.start();
        } catch (Exception e) {
            // Any exception during setup is only logged, so the caller may get a client that was
            // built but never started.
            System.out.println("百度报错===="+e.getMessage());
            e.printStackTrace();
        }
        // Results reach the caller only through the registered listener; the returned client is
        // the handle for that request.
        return mLocationClient;
    }
}
