package com.pelvomex.daka.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

public final class SearchCityToSettingAddressListener implements View.OnClickListener {
    public final SearchCityActivity activity;

    public SearchCityToSettingAddressListener(SearchCityActivity searchCityActivity) {
        this.activity = searchCityActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Activity searchCityActivity = this.activity;
        // Starts SettingAddressActivity on top of the search screen without finishing it, so back
        // returns here.
        searchCityActivity.startActivity(new Intent(searchCityActivity, SettingAddressActivity.class));
    }
}
