// Stand-in for the Baidu location SDK: the device fix from Android's LocationManager, named from PlaceTable.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final int TYPE_GPS = 61;
    private static final int TYPE_NO_FIX = 62;
    private static final int TYPE_NETWORK = 161;
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started;
    private boolean awaitingFix;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Accepted. */
    public static void setAgreePrivacy(boolean agree) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /**
     * Each call gives one answer and the scan span is ignored, unlike the Baidu SDK, which keeps
     * answering at the scan span interval when that is 1000 ms or more.
     */
    public void start() {
        started = true;
        requestLocation();
    }

    public void stop() {
        started = false;
    }

    /** Answers once, on the main looper, while started. */
    public void requestLocation() {
        mainHandler.post(() -> {
            if (!started) {
                return;
            }
            BDLocation location = locate();
            for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
        });
    }

    private BDLocation locate() {
        BDLocation location = new BDLocation();
        Location fix = lastFix();
        if (fix == null) {
            awaitFix();
            location.locType = TYPE_NO_FIX;
            location.locTypeDescription = "暂无定位结果";
            return location;
        }
        boolean gps = LocationManager.GPS_PROVIDER.equals(fix.getProvider());
        location.locType = gps ? TYPE_GPS : TYPE_NETWORK;
        location.locTypeDescription = gps ? "卫星定位成功" : "网络定位成功";
        location.latitude = fix.getLatitude();
        location.longitude = fix.getLongitude();
        // The address is that of the nearest PlaceTable entry at any distance, whereas the Baidu
        // SDK looks up the address of the fix itself through its service.
        List<PlaceTable.Place> places = PlaceTable.byDistance(fix.getLatitude(), fix.getLongitude());
        PlaceTable.Place nearest = places.get(0);
        if (option.needAddress) {
            location.province = nearest.province;
            location.city = nearest.city;
            location.district = nearest.district;
            location.street = nearest.street;
            location.addrStr = "中国" + (nearest.province.equals(nearest.city) ? "" : nearest.province)
                    + nearest.city + nearest.district + nearest.street;
        }
        if (option.needPoiList) {
            location.poiList = new ArrayList<>();
            for (PlaceTable.Place place : places) {
                if (place.city.equals(nearest.city)) {
                    location.poiList.add(new Poi(place.name, place.address));
                }
            }
        }
        return location;
    }

    /** With no fix yet, asks the device for one; its arrival answers the listeners again. */
    private void awaitFix() {
        if (awaitingFix) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            manager.requestSingleUpdate(LocationManager.GPS_PROVIDER, fix -> {
                awaitingFix = false;
                requestLocation();
            }, Looper.getMainLooper());
            awaitingFix = true;
        } catch (SecurityException | IllegalArgumentException e) {
            // no permission or no GPS: the caller asks again
        }
    }

    /** GPS, else network, else passive; null without a fix or without the permission. */
    private Location lastFix() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};
        for (String provider : providers) {
            try {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null) {
                    return fix;
                }
            } catch (SecurityException e) {
                return null;
            }
        }
        return null;
    }
}
