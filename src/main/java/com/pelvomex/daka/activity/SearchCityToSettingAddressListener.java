/*
 * Click handler that starts SettingAddressActivity from the city search screen with an explicit
 * intent.
 */
package com.pelvomex.daka.activity;

import android.content.Intent;
import android.view.View;

public final class SearchCityToSettingAddressListener implements View.OnClickListener {
    public final SearchCityActivity activity;

    public SearchCityToSettingAddressListener(SearchCityActivity searchCityActivity) {
        this.activity = searchCityActivity;
    }

    @Override
    public final void onClick(View view) {
        // The search screen is not finished here, so returning from the address screen lands back
        // on it.
        this.activity.startActivity(new Intent(this.activity, SettingAddressActivity.class));
    }
}
