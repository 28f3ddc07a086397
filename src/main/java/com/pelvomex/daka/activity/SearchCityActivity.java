/*
 * Lets the user pick a place near them or search for one. On create the screen polls
 * MyApplication.currentLocation until it exists, then takes its city and nearby POIs as the first
 * list. Each text edit runs a Baidu PoiSearch limited to that city, and the results replace the
 * list. poiList is the one list that the adapter shows, that both location and search results
 * refill, and that the tap handler reads. Tapping an entry posts that MyPoiInfo on the default
 * EventBus and closes the screen.
 */
package com.pelvomex.daka.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDLocation;
import com.baidu.location.Poi;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.pelvomex.daka.MyApplication;
import com.pelvomex.daka.R;
import com.pelvomex.daka.adapter.SearchCityResultAdapter;
import com.pelvomex.daka.bean.MyCityInfo;
import com.pelvomex.daka.bean.MyPoiInfo;
import com.pelvomex.daka.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchCityActivity extends BaseActivity {

    public SearchCityResultAdapter resultAdapter;
    public ArrayList<MyCityInfo> myCityInfos = new ArrayList<>();
    public PoiSearch poiSearch;
    /**
     * Stays null until the first location arrives; searches made before then pass a null city to
     * the search option.
     */
    public String city = null;
    private View imgBack;
    private EditText etContent;
    private View tvAlter;
    private RecyclerView rvCity;
    /**
     * Makes the "getting location" toast appear only on the first poll that finds no location.
     */
    private boolean showTip = true;
    /**
     * The same instance is handed to the adapter, refilled by both location and search results,
     * and indexed on tap, so item positions always refer to its current contents.
     */
    private final ArrayList<MyPoiInfo> poiList = new ArrayList<>();

    private void initView() {
        imgBack.setOnClickListener(new SearchCityBackListener(this));
        tvAlter.setOnClickListener(new SearchCityToSettingAddressListener(this));
        rvCity.setLayoutManager(new LinearLayoutManager(this));
        resultAdapter = new SearchCityResultAdapter(rvCity, poiList, new SearchCityResultAdapter.OnItemChooseListener() {
            @Override
            public void onListener(int item) {
                // Posts the tapped entry itself, so subscribers receive a MyPoiInfo with name and
                // address.
                org.greenrobot.eventbus.EventBus.getDefault().post(poiList.get(item));
                finish();
            }
        });
        rvCity.setAdapter(resultAdapter);
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Searches on every edit, including when the field is cleared to empty.
                searchPoi(s.toString());
            }
        });
    }

    /**
     * Returns true before Android M or when fine location is already granted. Otherwise it toasts,
     * requests the permission with request code 0 and returns false so the caller aborts.
     */
    private boolean requestLocationPermission() {
        String[] permissions = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ToastUtil.showToast(SearchCityActivity.this, "请打开应用定位权限！");
                requestPermissions(permissions, 0);
                return false;
            }
        }
        return true;
    }

    /**
     * Polls every 500 ms until a location exists or the screen is gone. The toast shows only on
     * the first miss. Since city is set here, the list is filled only once.
     */
    private void tryGetLocation() {
        BDLocation currentLocation = MyApplication.currentLocation;
        if (currentLocation == null) {
            if (showTip) {
                showTip = false;
                ToastUtil.showToast(SearchCityActivity.this, "正在获取当前位置");
            }
            if (!isDestroyed()) {
                new Handler().postDelayed(this::tryGetLocation, 500);
            }
        } else {
            if (city == null) {
                city = currentLocation.getCity();
                List<Poi> nearbyPois = currentLocation.getPoiList();
                // When the location has no nearby POIs, a single entry is built from the
                // application's location POI name and the full address string.
                if (nearbyPois != null && nearbyPois.size() > 0) {
                    for (Poi poi : nearbyPois) {
                        poiList.add(new MyPoiInfo(poi.getName(), poi.getAddr()));
                    }
                } else {
                    poiList.add(new MyPoiInfo(MyApplication.getLocationPoi(), currentLocation.getAddrStr()));
                }
                resultAdapter.setNewData(poiList);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lays content out behind a transparent status bar; the action bar is hidden so the layout
        // supplies its own back control.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.hide();
        }
        setContentView(R.layout.activity_search_city);
        imgBack = findViewById(R.id.img_back);
        etContent = findViewById(R.id.et_content);
        tvAlter = findViewById(R.id.tv_alter);
        rvCity = findViewById(R.id.rv_city);
        // Views must be found before initView uses them, and the adapter must exist before
        // tryGetLocation calls setNewData on it.
        initView();
        tryGetLocation();
    }

    public void searchPoi(String s) {
        Log.v("TAG", "尝试搜索Poi: " + s);
        // One PoiSearch and its listener are created lazily on the first search and reused for
        // later ones.
        if (poiSearch == null) {
            poiSearch = PoiSearch.newInstance();
            poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
                @Override
                public void onGetPoiResult(PoiResult poiResult) {
                    // The list is cleared before refilling, so a null or empty result empties the
                    // shown list instead of keeping old entries.
                    poiList.clear();
                    List<PoiInfo> allPoi = poiResult.getAllPoi();
                    if (allPoi != null && allPoi.size() > 0) {
                        for (PoiInfo poiInfo : allPoi) {
                            poiList.add(new MyPoiInfo(poiInfo.name, poiInfo.address));
                        }
                    }
                    resultAdapter.setNewData(poiList);
                }

                @Override
                public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

                }

                @Override
                public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

                }

                @Override
                public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

                }
            });
        }
        // An empty query first checks location permission. If permission is missing the search is
        // skipped; if it is granted, an empty-keyword search still runs.
        if (TextUtils.isEmpty(s)) {
            if (!requestLocationPermission()) {
                return;
            }
        }
        Log.v("TAG", "搜索Poi: " + s);
        // The search is limited to the current city (cityLimit true) and asks for the first page
        // only.
        poiSearch.searchInCity(new PoiCitySearchOption()
                .city(city)
                .keyword(s)
                .cityLimit(true)
                .pageNum(0)
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a PoiSearch that was actually created is destroyed; if the user never typed, there
        // is none.
        if (poiSearch != null) {
            poiSearch.destroy();
        }
    }
}
