package com.pelvomex.daka.gpufilter;

import android.view.MotionEvent;

import com.pelvomex.daka.gpufilter.helper.MagicFilterType;

/** The filter chosen by horizontal swipes; types[i] is filter type i. */
public class SlideGpuFilterGroup {
    public static MagicFilterType[] types = MagicFilterType.values();

    private int index = 0;
    private float downX;
    private OnFilterChangeListener listener;

    public void setOnFilterChangeListener(OnFilterChangeListener listener) {
        this.listener = listener;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /** A swipe longer than a quarter of width steps the type (left: next, right: previous), wrapping around. */
    public boolean onTouchEvent(MotionEvent event, int width) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX;
            if (width > 0 && Math.abs(dx) > width / 4f) {
                index = (index + (dx < 0 ? 1 : -1) + types.length) % types.length;
                if (listener != null) {
                    listener.onFilterChange(types[index]);
                }
                return true;
            }
        }
        return false;
    }

    public interface OnFilterChangeListener {
        void onFilterChange(MagicFilterType type);
    }
}
