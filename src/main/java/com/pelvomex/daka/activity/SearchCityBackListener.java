/*
 * Click handler for the city search screen's back control: it calls onBackPressed, so it runs the
 * same path as the system back key.
 */
package com.pelvomex.daka.activity;

import android.view.View;

public final class SearchCityBackListener implements View.OnClickListener {
    public final SearchCityActivity activity;

    public SearchCityBackListener(SearchCityActivity searchCityActivity) {
        this.activity = searchCityActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onBackPressed();
    }
}
