package com.pelvomex.daka.bean;

/** A place picked in SearchCityActivity, used as the watermark place suffix. */
public class MyPoiInfo {
    public String poiName;
    public String address;

    public MyPoiInfo(String poiName, String address) {
        this.poiName = poiName;
        this.address = address;
    }
}
