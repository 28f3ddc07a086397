// Stand-in for the Baidu location and place search services: a small table of public places (approximate coordinates).
package com.baidu.location;

import android.location.Location;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class PlaceTable {

    public static final class Place {
        public final String name;
        public final String address;
        public final String province;
        public final String city;
        public final String district;
        public final String street;
        public final double latitude;
        public final double longitude;

        Place(String name, String address, String province, String city, String district, String street,
              double latitude, double longitude) {
            this.name = name;
            this.address = address;
            this.province = province;
            this.city = city;
            this.district = district;
            this.street = street;
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    public static final List<Place> PLACES = Collections.unmodifiableList(Arrays.asList(
            new Place("天安门广场", "北京市东城区东长安街", "北京市", "北京市", "东城区", "东长安街", 39.9055, 116.3976),
            new Place("故宫博物院", "北京市东城区景山前街4号", "北京市", "北京市", "东城区", "景山前街", 39.9163, 116.3972),
            new Place("王府井步行街", "北京市东城区王府井大街", "北京市", "北京市", "东城区", "王府井大街", 39.9140, 116.4110),
            new Place("外滩", "上海市黄浦区中山东一路", "上海市", "上海市", "黄浦区", "中山东一路", 31.2400, 121.4900),
            new Place("人民广场", "上海市黄浦区人民大道", "上海市", "上海市", "黄浦区", "人民大道", 31.2304, 121.4737),
            new Place("东方明珠广播电视塔", "上海市浦东新区世纪大道1号", "上海市", "上海市", "浦东新区", "世纪大道", 31.2397, 121.4998),
            new Place("深圳市民中心", "深圳市福田区福中三路", "广东省", "深圳市", "福田区", "福中三路", 22.5431, 114.0579),
            new Place("世界之窗", "深圳市南山区深南大道9037号", "广东省", "深圳市", "南山区", "深南大道", 22.5360, 113.9730),
            new Place("广州塔", "广州市海珠区阅江西路222号", "广东省", "广州市", "海珠区", "阅江西路", 23.1065, 113.3245),
            new Place("北京路步行街", "广州市越秀区北京路", "广东省", "广州市", "越秀区", "北京路", 23.1255, 113.2694),
            new Place("西湖", "杭州市西湖区龙井路1号", "浙江省", "杭州市", "西湖区", "龙井路", 30.2420, 120.1500),
            new Place("河坊街", "杭州市上城区河坊街", "浙江省", "杭州市", "上城区", "河坊街", 30.2430, 120.1700),
            new Place("春熙路", "成都市锦江区春熙路", "四川省", "成都市", "锦江区", "春熙路", 30.6560, 104.0810),
            new Place("天府广场", "成都市青羊区人民南路一段", "四川省", "成都市", "青羊区", "人民南路一段", 30.6570, 104.0660)
    ));

    private PlaceTable() {
    }

    /** All places, nearest first. */
    public static List<Place> byDistance(double latitude, double longitude) {
        List<Place> sorted = new ArrayList<>(PLACES);
        sorted.sort(Comparator.comparingDouble(place -> distance(place, latitude, longitude)));
        return sorted;
    }

    private static float distance(Place place, double latitude, double longitude) {
        float[] result = new float[1];
        Location.distanceBetween(latitude, longitude, place.latitude, place.longitude, result);
        return result[0];
    }
}
