/*
 * Click handler that opens the system location source settings screen from the recorded activity,
 * where the user can turn location services on.
 */
package com.pelvomex.daka.activity;

import android.content.Intent;
import android.view.View;

public final class RecordedLocationSettingsListener implements View.OnClickListener {
    public final RecordedActivity activity;

    public RecordedLocationSettingsListener(RecordedActivity recordedActivity) {
        this.activity = recordedActivity;
    }

    @Override
    public final void onClick(View view) {
        // This action string is the platform's location-source settings action. The screen is
        // started without asking for a result, so nothing comes back here.
        this.activity.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
    }
}
