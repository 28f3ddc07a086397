/*
 * Plays the video at the "path" extra in a loop and lets the user pick a filter. The choice goes
 * through FilterDialog, which is given the current choice as a zero-based index. The choice comes
 * back through a PreviewIntegerCallback bound to this activity, and onIntegerResult stores it and
 * shows its name.
 */
package com.pelvomex.daka.activity;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.pelvomex.daka.R;
import com.pelvomex.daka.dialog.FilterDialog;
import com.pelvomex.daka.utils.DataUtils;

/** Plays the local video in the "path" extra and lets the user choose a filter for it. */
public class PreviewActivity extends AppCompatActivity {
    /**
     * 0 means no filter. Values 1 and up are one more than the index in
     * DataUtils.getAllFilterType().
     */
    private int filterType = 0;
    private TextView tvFilterName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) getSupportActionBar().hide();
        setContentView(R.layout.activity_preview);
        tvFilterName = findViewById(R.id.tv_filter_name);
        VideoView videoView = findViewById(R.id.video_view);
        videoView.setOnPreparedListener(mp -> {
            // Looping is set in the prepared callback because the MediaPlayer exists only from
            // that point.
            mp.setLooping(true);
            videoView.start();
        });
        videoView.setVideoPath(getIntent().getStringExtra("path"));
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_filter).setOnClickListener(v -> {
            FilterDialog filterDialog = new FilterDialog();
            filterDialog.setTypeCallback(new PreviewIntegerCallback(this));
            // Converts to the dialog's zero-based index. No filter (0) is passed as -1, and type 3
            // is passed as 2.
            filterDialog.setFilterType(filterType - 1);
            filterDialog.show(getSupportFragmentManager(), "FilterDialog");
        });
    }

    /** The filter chosen in FilterDialog: 0 none, 1..10 as DataUtils.getAllFilterType. */
    public void onIntegerResult(Integer type) {
        filterType = type;
        // Type 3 shows the name at getAllFilterType().get(2), and 0 shows the no-filter label.
        tvFilterName.setText(type == 0 ? "无滤镜" : DataUtils.getAllFilterType().get(type - 1).getName());
    }
}
