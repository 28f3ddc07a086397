/*
 * Shows an image scaled to fit wholly inside the view and centred, by computing its own image
 * matrix on every layout pass. The constructor switches the view to matrix scaling. onLayout then
 * rebuilds scaleMatrix from the drawable's intrinsic size and the view size and hands it to the
 * ImageView. setFilter tints the current drawable with a colour matrix.
 */
package com.pelvomex.daka.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView

import kotlin.math.absoluteValue
import kotlin.math.min

class WatermarkImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    init {
        // Without MATRIX the ImageView ignores the matrix assigned in onLayout and applies its own
        // scaling instead.
        scaleType = ImageView.ScaleType.MATRIX
    }

    public override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
    }

    private fun drawHorLines(canvas: Canvas) {

    }

    private fun drawVerLines(canvas: Canvas) {

    }

    public override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // The matrix is only recomputed here, so with no drawable nothing changes until a later
        // layout pass.
        drawable?.let { drawable ->

            val iw = drawable.intrinsicWidth
            val ih = drawable.intrinsicHeight

            // 得到本view总高度
            val w = width
            val h = height

            // 原始的bitmap的width 和 height
            srcRf = RectF(0F, 0F, 1F * iw, 1F * ih)

            //     得到缩放的比率
            val scale = min(w * 1F / iw, h * 1F / ih)

            // 对matrix 设置缩放
            scaleMatrix.reset()
            // Reset first because onLayout runs repeatedly and post* calls would otherwise stack
            // on the previous pass's matrix.
            scaleMatrix.postScale(scale, scale)

            // 设置完缩放后重新映射
            scaleMatrix.mapRect(desRf, srcRf)

            // 得到绘制需要偏移的距离
            val dx = (w - desRf.width()).absoluteValue / 2
            // Centring offset: in the example dx = (1000 - 500) / 2 = 250 and dy = (500 - 500) / 2
            // = 0.
            val dy = (h - desRf.height()).absoluteValue / 2

            scaleMatrix.postTranslate(dx, dy)

            // 重新映射一哈
            scaleMatrix.mapRect(desRf, srcRf)

            // After the second mapRect, desRf holds the drawn bounds in view coordinates,
            // (250,0)-(750,500) in the example.
            imageMatrix = scaleMatrix
        }
    }

    /**
     * Reused across layout passes and reset at the start of each.
     */
    private var scaleMatrix: Matrix = Matrix()

    private var desRf: RectF = RectF()

    private var srcRf = RectF()

    private var mPaint = Paint()
    private var filter: ColorMatrixColorFilter ?= null
    init {
        mPaint.color = Color.WHITE
        mPaint.style = Paint.Style.FILL_AND_STROKE

    }

    /**
     * Takes the 20-value 4x5 matrix that ColorMatrixColorFilter expects. The filter is set on the
     * drawable present at call time, so a drawable set afterwards does not carry it.
     */
    fun setFilter(filter: FloatArray) {
        this.filter = ColorMatrixColorFilter(filter)
        drawable.colorFilter = this.filter
    }


}
