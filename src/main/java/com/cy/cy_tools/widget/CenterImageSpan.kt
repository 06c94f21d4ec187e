/*
 * An ImageSpan that shifts its drawable so it sits on the text's vertical center, and reports the
 * text's own font metrics so the image does not stretch the line. getSize and draw both read one
 * drawable held through a weak reference. getDrawable() is asked again only after the cached
 * drawable has been collected.
 */
package com.cy.cy_tools.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan
import java.lang.ref.WeakReference

/**
 * 文件描述 :文字和图片居中对齐
 */
class CenterImageSpan : ImageSpan {

    private var mDrawableRef: WeakReference<Drawable>? = null

    constructor(context: Context, b: Bitmap) : super(context, b)
    constructor(drawable: Drawable) : super(drawable)

    /**
     * 获得缓存的drawable
     */
    private val cachedDrawable: Drawable?
        get() {
            val wr = mDrawableRef
            var d: Drawable? = null
            if (wr != null) d = wr.get()
            // The drawable is fetched again and rewrapped when the reference was never set or has
            // been cleared by garbage collection.
            if (d == null) {
                d = getDrawable()
                mDrawableRef = WeakReference(d)
            }
            return d
        }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val b = cachedDrawable
        canvas.save()

        if (b == null) {
            throw NullPointerException()
        } else {
            // 注意原点由canvas决定
            val transY = bottom - b.bounds.bottom + (b.intrinsicHeight - (paint.fontMetricsInt.descent - paint.fontMetricsInt.ascent)).div(2)
            canvas.translate(x, transY.toFloat())
            b.draw(canvas)
            canvas.restore()
        }
    }

    /*计算图片宽度*/
    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val d = cachedDrawable
        if (d == null) {
            throw NullPointerException()
        } else {
            val rect = d.bounds
            // Copying the paint's metrics into fm keeps the line height at that of the text alone,
            // so a taller image does not enlarge the line.
            if (fm != null) {
                val fmPaint = paint.fontMetricsInt
                fm.ascent = fmPaint.ascent
                fm.descent = fmPaint.descent
                fm.top = fmPaint.top
                fm.bottom = fmPaint.bottom
            }
            // The span width is the right edge of the bounds, which equals the image width only
            // when the bounds start at 0.
            return rect.right
        }
    }


}
