package com.pelvomex.daka.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.ScaleAnimation;

import androidx.appcompat.widget.AppCompatImageView;

import com.pelvomex.daka.R;

/**
 * The focus frame: shown at the touched point while focusing, then success or failure, then hidden.
 */
public class FocusImageView extends AppCompatImageView {
    private final Runnable hide = () -> setVisibility(View.INVISIBLE);

    public FocusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Invisible rather than gone, so it is laid out and its size is known at the first focus.
        setVisibility(View.INVISIBLE);
    }

    /** Shows the frame centred on point (coordinates of the parent). */
    public void startFocus(Point point) {
        setImageResource(R.drawable.ic_focus_focusing);
        setX(point.x - getWidth() / 2f);
        setY(point.y - getHeight() / 2f);
        setVisibility(View.VISIBLE);
        ScaleAnimation animation = new ScaleAnimation(1.3f, 1f, 1.3f, 1f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        startAnimation(animation);
        removeCallbacks(hide);
        postDelayed(hide, 3500);
    }

    public void onFocusSuccess() {
        finish(R.drawable.ic_focus_success);
    }

    public void onFocusFailed() {
        finish(R.drawable.ic_focus_failed);
    }

    private void finish(int drawable) {
        setImageResource(drawable);
        removeCallbacks(hide);
        postDelayed(hide, 1000);
    }
}
