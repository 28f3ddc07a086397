// Stand-in for the Baidu place search service: searches the same PlaceTable the location stand-in uses.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.PlaceTable;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private static final int PAGE_SIZE = 10;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** Places of the city (when cityLimit) whose name or address contains the keyword; answered on the main looper. */
    public boolean searchInCity(PoiCitySearchOption option) {
        // Matches the keyword as a plain substring against the shared PlaceTable and sends nothing
        // to a server, unlike the Baidu SDK, which sends the search to its place service.
        List<PoiInfo> found = new ArrayList<>();
        for (PlaceTable.Place place : PlaceTable.PLACES) {
            if (option.cityLimit && !place.city.equals(option.city)) {
                continue;
            }
            if (place.name.contains(option.keyword) || place.address.contains(option.keyword)) {
                PoiInfo info = new PoiInfo();
                info.name = place.name;
                info.address = place.address;
                info.city = place.city;
                found.add(info);
            }
        }
        int from = Math.min(option.pageNum * PAGE_SIZE, found.size());
        int to = Math.min(from + PAGE_SIZE, found.size());
        PoiResult result = new PoiResult(from < to ? new ArrayList<>(found.subList(from, to)) : null);
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onGetPoiResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
