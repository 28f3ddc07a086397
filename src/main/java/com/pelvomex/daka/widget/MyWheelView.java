/*
 * Lays the items out in one row, itemWidth apart, with the selected item centred over a yellow
 * dot. On touch up, the finger movement becomes a target index, which is clamped and passed to
 * selectIndex. selectIndex is the only place selectedIndex changes: it redraws and notifies the
 * listener. setItems replaces the list but leaves selectedIndex as it was.
 */
package com.pelvomex.daka.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal picker: the selected item sits in the middle, the others beside it. A tap on an
 * item or a swipe selects.
 */
public class MyWheelView extends View {
    private final List<String> items = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float itemWidth;
    private final int touchSlop;
    private int selectedIndex = 0;
    private float downX;
    private OnWheelItemSelectedListener listener;

    public MyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        itemWidth = 64 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        textPaint.setTextSize(14 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        dotPaint.setColor(Color.parseColor("#FFD200"));
    }

    public void setItems(List<String> items) {
        this.items.clear();
        this.items.addAll(items);
        invalidate();
    }

    /** Selects item index and reports it. */
    public void selectIndex(int index) {
        if (index < 0 || index >= items.size()) {
            return;
        }
        selectedIndex = index;
        invalidate();
        if (listener != null) {
            // Both callbacks fire with the same index, changed first. They fire even when the
            // index equals the current selection.
            listener.onWheelItemChanged(this, index);
            listener.onWheelItemSelected(this, index);
        }
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height asks for 40dp, limited by the parent's spec. The width takes the size the
        // parent offers.
        int height = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                // Returning true on down is what lets the view receive the matching up event.
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                int target;
                // Movement past the touch slop is a swipe, and it moves by dx/itemWidth rounded.
                // With 128px items, a drag of -200px gives round(-1.56) = -2, so the target is two
                // items further on. A swipe that rounds to zero still moves one step in its
                // direction.
                if (Math.abs(dx) > touchSlop) {
                    // A swipe to the left brings the next item to the middle.
                    target = selectedIndex - Math.round(dx / itemWidth);
                    if (target == selectedIndex) {
                        target += dx < 0 ? 1 : -1;
                    }
                } else {
                    // Otherwise the event is a tap, and the item under the finger is picked by its
                    // distance from the centre. A tap 130px right of centre with 128px items
                    // selects the next item.
                    target = selectedIndex + Math.round((event.getX() - getWidth() / 2f) / itemWidth);
                }
                // With an empty list, the clamp yields 0, which selectIndex rejects, so nothing
                // happens.
                selectIndex(Math.max(0, Math.min(items.size() - 1, target)));
                performClick();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        // Moving the centre line by half of descent plus ascent puts the middle of the text at the
        // middle of the view.
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        for (int i = 0; i < items.size(); i++) {
            float x = centerX + (i - selectedIndex) * itemWidth;
            textPaint.setColor(i == selectedIndex ? Color.WHITE : 0x99FFFFFF);
            textPaint.setFakeBoldText(i == selectedIndex);
            canvas.drawText(items.get(i), x, baseline, textPaint);
        }
        canvas.drawCircle(centerX, getHeight() - 4 * getResources().getDisplayMetrics().density,
                2 * getResources().getDisplayMetrics().density, dotPaint);
    }

    public interface OnWheelItemSelectedListener {
        void onWheelItemChanged(MyWheelView wheelView, int position);

        void onWheelItemSelected(MyWheelView wheelView, int position);
    }
}
