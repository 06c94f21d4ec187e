/*
 * Animates a white wave over a horizontal gradient band and redraws itself continuously. onMeasure
 * fixes the height, sizes the wave from the measured width and height, and fills two lists with 20
 * random offsets each. onDraw reads those offsets in cycling order to jitter every curve point,
 * then resets the read indexes so each frame starts from the first offset. angle moves the wave's
 * start one step left per frame, and the invalidate at the end of onDraw requests the next frame.
 */
package com.dalnolix.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.cy.cy_tools.R
import com.blankj.utilcode.util.SizeUtils
import kotlin.random.Random

/***
 * 进度条动画
 */
class ProcessCircleView : View {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initPaint()
    }

    private var paint: Paint = Paint()
    private var waveWidth = 0f
    private var waveHeight = 0f
    private var widthIndex = 0
    private var heightIndex = 0
    /**
     * Counts 1 to 180 and then wraps, which sets where the wave starts on each frame.
     */
    private var angle = 0f

    // 控制波宽度和高度偏移量
    private var widthOffsetRange = 0f
    private var heightOffsetRange = 0f
    private var widthOffsets: ArrayList<Float> = ArrayList()
    private var heightOffsets: ArrayList<Float> = ArrayList()

    /**
     * The modulo cycles through the 20 stored offsets; onMeasure must fill the lists first,
     * because taking a modulo by a size of zero would throw.
     */
    private fun getOffestForWidth(): Float = widthOffsets[widthIndex % widthOffsets.size]
    private fun getOffestForHeight(): Float = heightOffsets[heightIndex % heightOffsets.size]

    private fun initPaint() {
        paint.color = ContextCompat.getColor(context, R.color.white_100)
        paint.strokeJoin = Paint.Join.ROUND
        paint.style = Paint.Style.FILL_AND_STROKE
    }

    @SuppressLint("CanvasSize", "DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val width = canvas.width.toFloat()
        val height = canvas.height.toFloat()
        canvas.drawColor(ContextCompat.getColor(context, R.color.bg_main))
        // The gradient spans the full width and is drawn first, so the white wave covers its lower
        // part.
        paint.shader = LinearGradient(0f, 0f, width, 0f, Color.parseColor("#FFFF4d8d"), Color.parseColor("#FF4d55"), Shader.TileMode.CLAMP)
        canvas.drawRect(0f, 0f, width, height, paint)

        paint.shader = null

        // Start x runs from -width/180 down to -width. At angle 180, x is -width, and the next
        // value (angle 1) is exactly one width to the right. One width is five wave periods of
        // width/5, so the phase stays continuous.
        angle = if (angle < 180) angle + 1 else 1f
        var x = -width * angle / 180
        val y = height / 2f
        val path = Path()
        path.moveTo(x, y)
        // Each pass adds a crest above y and a trough below it, spanning 4 waveWidth. Start x lies
        // in (-width, 0], so 5 to 10 passes reach past the right edge. The indexes advance between
        // points so every point reads a fresh offset.
        while (x < width) {
            val controlX1 = x + waveWidth + getOffestForWidth()
            val controlY1 = y - waveHeight + getOffestForHeight()
            widthIndex++
            heightIndex++
            val endX1 = x + waveWidth * 2 + getOffestForWidth()
            val endY1 = y + getOffestForHeight()
            widthIndex++
            heightIndex++
            path.quadTo(controlX1, controlY1, endX1, endY1)
            val controlX2 = x + waveWidth * 3 + getOffestForWidth()
            val controlY2 = y + waveHeight + getOffestForHeight()
            widthIndex++
            heightIndex++
            x += waveWidth * 4
            val endY2 = y + getOffestForHeight()
            widthIndex++
            heightIndex++
            path.quadTo(controlX2, controlY2, x, endY2)
        }

        paint.color = ContextCompat.getColor(context, R.color.white_100)
        // Drops the path to the bottom corners and back to the left midline, so the fill covers
        // everything below the wave.
        path.lineTo(width, height)
        path.lineTo(0f, height)
        path.lineTo(0f, y)
        path.close()
        canvas.drawPath(path, paint)

        // Resetting the indexes means every frame reads the same offset sequence, starting from
        // index 0.
        widthIndex = 0
        heightIndex = 0
        // Invalidating inside onDraw schedules another draw, which keeps the animation running for
        // as long as the view is drawn.
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val w = View.MeasureSpec.getSize(widthMeasureSpec)
        // The height is fixed at SizeUtils.dp2px(36f) whatever heightMeasureSpec allows.
        val h = SizeUtils.dp2px(36f)
        setMeasuredDimension(w, h)
        // Example: w 1000 gives a waveWidth of 50 and width jitter of ±10. h 108 gives a
        // waveHeight of 54*0.6*5/6 = 27 and height jitter of ±5.4.
        waveWidth = w / 20f
        widthOffsetRange = waveWidth * 0.2f
        waveHeight = h / 2f * 0.6f * (5f / 6)
        heightOffsetRange = h / 2f * 0.6f * 0.16666666f

        // Every measure pass rebuilds both lists, which draws new random values scaled to the new
        // size.
        widthOffsets.clear()
        heightOffsets.clear()
        for (i in 0 until 20) {
            widthOffsets.add(Random.nextDouble(-widthOffsetRange.toDouble(), widthOffsetRange.toDouble()).toFloat())
        }
        for (i in 0 until 20) {
            heightOffsets.add(Random.nextDouble(-heightOffsetRange.toDouble(), heightOffsetRange.toDouble()).toFloat())
        }
    }
}
