// Stand-in for the Baidu location SDK: one location answer (city null when there is no fix).
package com.baidu.location;

import java.util.List;

/**
 * Has no setters, and its package-private fields are filled only by LocationClient, unlike the
 * SDK's BDLocation, which offers public setters.
 */
public class BDLocation {
    String province;
    String city;
    String district;
    String street;
    String addrStr;
    double latitude;
    double longitude;
    List<Poi> poiList;
    int locType;
    String locTypeDescription;

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public List<Poi> getPoiList() {
        return poiList;
    }

    public int getLocType() {
        return locType;
    }

    public String getLocTypeDescription() {
        return locTypeDescription;
    }
}
