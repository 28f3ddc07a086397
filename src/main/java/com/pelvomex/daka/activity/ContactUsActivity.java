/*
 * Static customer-service screen whose only action is the back button.
 */
package com.pelvomex.daka.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.pelvomex.daka.R;

/** Customer service: points the user to the feedback screen. */
public class ContactUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the action bar, if the theme provides one, because the layout has its own back
        // button.
        if (getSupportActionBar() != null) getSupportActionBar().hide();
        setContentView(R.layout.activity_contact_us);
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
    }
}
