// Stand-in for the Baidu location SDK: request options (address and POI list are honoured, the rest accepted).
package com.baidu.location;

public class LocationClientOption {
    boolean needAddress;
    boolean needPoiList;

    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setIsNeedAddress(boolean need) {
        needAddress = need;
    }

    public void setIsNeedLocationDescribe(boolean need) {
    }

    public void setIsNeedLocationPoiList(boolean need) {
        needPoiList = need;
    }

    /**
     * The coordinate type is ignored, so results keep the device's own coordinates, whereas the
     * Baidu SDK converts them to the requested system such as bd09ll.
     */
    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int span) {
    }

    public void setOpenGnss(boolean open) {
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setIgnoreKillProcess(boolean ignore) {
    }

    public void SetIgnoreCacheException(boolean ignore) {
    }

    public void setWifiCacheTimeOut(int timeOut) {
    }

    public void setEnableSimulateGnss(boolean enable) {
    }

    public void setNeedNewVersionRgc(boolean need) {
    }
}
