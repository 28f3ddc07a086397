/*
 * Inflates three buttons into a horizontal row and forwards each click to the listener's share,
 * repeat or save. A click made while no listener is set is dropped.
 */
package com.pelvomex.daka.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.pelvomex.daka.R;

/**
 * The share, retake and save buttons under a captured photo or video.
 */
public class RecordAfterOperationView extends LinearLayout {
    private OnOperationChooseListener listener;

    public RecordAfterOperationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Inflating with this view as root attaches the layout's views directly under this
        // LinearLayout, which is what lets the findViewById calls below find them.
        inflate(context, R.layout.layout_record_after_operation, this);
        findViewById(R.id.tv_operation_share).setOnClickListener(v -> {
            if (listener != null) {
                listener.share();
            }
        });
        findViewById(R.id.tv_operation_repeat).setOnClickListener(v -> {
            if (listener != null) {
                listener.repeat();
            }
        });
        findViewById(R.id.tv_operation_save).setOnClickListener(v -> {
            if (listener != null) {
                listener.save();
            }
        });
    }

    public void setOnOperationChooseListener(OnOperationChooseListener listener) {
        this.listener = listener;
    }

    public interface OnOperationChooseListener {
        void share();

        void save();

        void repeat();
    }
}
