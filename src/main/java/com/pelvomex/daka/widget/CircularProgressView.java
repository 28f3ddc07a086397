/*
 * Draws a faint white full circle as the track, with a red arc over it that starts at the top and
 * grows clockwise. setTotal and setProcess write volatile fields and request a redraw through
 * postInvalidate, and onDraw reads those fields on the UI thread.
 */
package com.pelvomex.daka.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The capture button while recording: a ring filled clockwise as process goes towards total.
 */
public class CircularProgressView extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private volatile int total = 100;
    private volatile int process = 0;

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 4 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(0x99FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(Color.parseColor("#FF3B30"));
    }

    public void setTotal(int total) {
        this.total = total;
        postInvalidate();
    }

    /** May be called from any thread. */
    public void setProcess(int process) {
        this.process = process;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = ringPaint.getStrokeWidth() / 2;
        // The oval is inset by half the stroke width, because the stroke is centred on the path
        // and would otherwise be clipped at the view's edges.
        oval.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawOval(oval, ringPaint);
        if (total > 0 && process > 0) {
            // process is clamped to total, so the arc never goes past a full turn. For example,
            // process 30 of total 120 sweeps 360*30/120 = 90 degrees. When total or process is
            // zero or less, no arc is drawn, and the division by total never happens.
            canvas.drawArc(oval, -90, 360f * Math.min(process, total) / total, false, progressPaint);
        }
    }
}
