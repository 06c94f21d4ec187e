/*
 * Draws a custom scroll indicator for a horizontal scroll view: a fixed-width rounded track
 * centred near the bottom edge, with a shorter thumb that slides along it. The thumb follows the
 * scroll position rather than the content width. onDraw derives a 0..1 fraction from the scroll
 * offset, range and extent, stops early when the range is zero, and rebuilds both rectangles on
 * every frame. One Paint is shared, and its colour is switched between the track and the thumb
 * right before each draw.
 */
package com.dalnolix.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.widget.HorizontalScrollView
import androidx.core.content.ContextCompat
import com.cy.cy_tools.R
import com.blankj.utilcode.util.SizeUtils

class CustomBarHorizontalScrollView : HorizontalScrollView {
    var mPaint = Paint().apply {
        style = Paint.Style.FILL_AND_STROKE
    }
    /**
     * The track is 48dp and the thumb 24dp, so the thumb can travel barWidth - thumbWidth, which
     * is 24dp.
     */
    private val barWidth = SizeUtils.dp2px(48f)
    private val thumbWidth = SizeUtils.dp2px(24f)
    private val barThickness = SizeUtils.dp2px(4f)
    private val cornerRadius = SizeUtils.dp2px(2f).toFloat()
    private val bottomMargin = SizeUtils.dp2px(4f)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The offset is divided by the scroll range less the visible width (at least 1), which is
        // the offset at the end. For example, offset 100 with range 500 and extent 400 gives 1.
        val processPercent =
            computeHorizontalScrollOffset().toFloat() / maxOf(1, computeHorizontalScrollRange() - computeHorizontalScrollExtent())

        val child = getChildAt(0)
        Log.v("HorizontalScrollView", "processPercent = $processPercent, child = ${child?.measuredWidth}, ${computeHorizontalScrollRange()}")
        // With a zero range no bar is drawn; the fraction above was still computed safely because
        // its divisor is at least 1.
        if (computeHorizontalScrollRange() == 0) {
            return
        }
        val width = canvas.width
        val height = canvas.height
        // scrollX is added because the scroll view's canvas is shifted by the scroll position, so
        // this keeps the bar fixed on screen.
        val bgRect = RectF(
            scrollX + (width - barWidth) / 2f, (height - bottomMargin - barThickness).toFloat(),
            scrollX + (barWidth + width) / 2f, (height - bottomMargin).toFloat()
        )
        mPaint.color = ContextCompat.getColor(context, R.color.white_86)
        canvas.drawRoundRect(bgRect, cornerRadius, cornerRadius, mPaint)

        // At fraction 0 the thumb sits at the track's left edge, and at 1 its right edge meets the
        // track's right edge. For example, with width 1000, bar 144 and thumb 72, a fraction of
        // 0.5 puts the thumb at scrollX + 428 + 36.
        val left = scrollX + (width - barWidth) / 2f + processPercent * (barWidth - thumbWidth)
        val thumbRect = RectF(
            left, (height - bottomMargin - barThickness).toFloat(),
            left + thumbWidth, (height - bottomMargin).toFloat()
        )
        mPaint.color = ContextCompat.getColor(context, R.color.bg_main)
        canvas.drawRoundRect(thumbRect, cornerRadius, cornerRadius, mPaint)
    }
}
