/*
 * Draws a guide overlay: a translucent dark layer over the whole canvas, with one rounded
 * rectangle cut out of it and traced by a dashed outline, placed according to style. The dark fill
 * and the cut both go into a layer from saveLayer, so the CLEAR pass removes only the dark fill
 * and that region shows through once the layer is restored. The fragment's createRoundRectPath
 * supplies the outline, and the paint is reset after each branch.
 */
package app.user.drawing

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.drawable.shapes.Shape
import com.dalnolix.business.main.guide.GuideManualFragment
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ScreenUtils

/**
 * style picks the highlight position from 0 to 3; any other value leaves the whole canvas dimmed
 * with no cut-out.
 */
class GuideHighlightShape(
    private val fragment: GuideManualFragment,
    private val style: Int
) : Shape() {

    override fun draw(canvas: Canvas, paint: Paint) {
        paint.color = Color.WHITE
        val width = canvas.width.toFloat()
        val height = canvas.height.toFloat()
        // The layer is needed because without it CLEAR would punch through pixels already on the
        // canvas, not just the dim fill.
        val saveLayer = canvas.saveLayer(RectF(0f, 0f, width, height), paint)
        canvas.drawColor(0xcc000000.toInt())

        val padding = SizeUtils.dp2px(8f).toFloat()
        val padding2 = SizeUtils.dp2px(48f).toFloat()
        val radius = SizeUtils.dp2px(4f).toFloat()
        val strokeDash = SizeUtils.dp2px(2f).toFloat()
        val strokeDashGap = SizeUtils.dp2px(1f).toFloat()
        val width4 = width / 4

        // These intervals give 4dp dashes with 2dp gaps; the stroke width set next is 1dp.
        val dashStyle = DashPathEffect(floatArrayOf(radius, strokeDash), 0f)
        paint.strokeWidth = strokeDashGap

        when (style) {
            0 -> {
                // Second quarter of the width with an 8dp margin each side, from 44dp to 4dp above
                // the bottom; on a 1080px canvas at 3px/dp, left = 270 + 24 = 294 and right = 540
                // - 24 = 516.
                val left = width4 + padding
                val top = height - padding2 + (padding / 2)
                val right = width4 * 2 - padding
                val bottom = height - padding / 2
                paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
                // The cleared rect is inset 2dp on every side, leaving a thin band of dark layer
                // between the hole and the dashed outline.
                canvas.drawRoundRect(RectF(left + strokeDash, top + strokeDash, right - strokeDash, bottom - strokeDash), radius, radius, paint)
                // xfermode must be reset before stroking, or the dashed outline would also erase
                // the layer instead of drawing white.
                paint.xfermode = null
                paint.pathEffect = dashStyle
                paint.style = Paint.Style.STROKE
                canvas.drawPath(fragment.createRoundRectPath(left, top, right, bottom, radius), paint)
                paint.pathEffect = null
                paint.style = Paint.Style.FILL_AND_STROKE
            }
            1 -> {
                // Full width less 8dp each side, in a 48dp-tall band that starts 48dp below the
                // status bar.
                val left = padding
                val top = padding2 + BarUtils.getStatusBarHeight()
                val right = width - padding
                val bottom = padding2 * 2 + BarUtils.getStatusBarHeight()
                paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
                canvas.drawRoundRect(RectF(left + strokeDash, top + strokeDash, right - strokeDash, bottom - strokeDash), radius, radius, paint)
                paint.xfermode = null
                paint.pathEffect = dashStyle
                paint.style = Paint.Style.STROKE
                canvas.drawPath(fragment.createRoundRectPath(left, top, right, bottom, radius), paint)
                paint.pathEffect = null
                paint.style = Paint.Style.FILL_AND_STROKE
            }
            2 -> {
                val statusBarHeight = BarUtils.getStatusBarHeight()
                val left = padding2 * 2 + statusBarHeight + SizeUtils.dp2px(36f) * 2
                // top adds left as an offset, so it is the screen width / 2.93 plus left.
                val top = ScreenUtils.getAppScreenWidth() / 2.93f + left
                val bottom = top + SizeUtils.dp2px(72f)
                // right here is a width, not an edge. The rect spans from screen width - right - 8dp
                // to screen width - 8dp.
                val right = (ScreenUtils.getAppScreenWidth() - SizeUtils.dp2px(16f)) / 5
                // Unlike the other branches, the horizontal edges come from the app screen width,
                // not the canvas width; on a 1080px screen at 3px/dp, the integer division above
                // gives right = 1032 / 5 = 206, so rectLeft = 850 and rectRight = 1056.
                val rectRight = ScreenUtils.getAppScreenWidth().toFloat() - SizeUtils.dp2px(8f)
                val rectLeft = (ScreenUtils.getAppScreenWidth() - right).toFloat() - SizeUtils.dp2px(8f)
                paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
                canvas.drawRoundRect(RectF(rectLeft + strokeDash, top + strokeDash, rectRight - strokeDash, bottom - strokeDash), radius, radius, paint)
                paint.xfermode = null
                paint.pathEffect = dashStyle
                paint.style = Paint.Style.STROKE
                canvas.drawPath(fragment.createRoundRectPath(rectLeft, top, rectRight, bottom, radius), paint)
                paint.pathEffect = null
                paint.style = Paint.Style.FILL_AND_STROKE
            }
            3 -> {
                // Last quarter of the width, in the same vertical band as style 0; here the
                // outline is drawn before the cut, and the 2dp inset keeps the cut inside it.
                val left = width + padding - width4
                val top = height - padding2 + padding / 2
                val right = width - padding
                val bottom = height - padding / 2
                paint.style = Paint.Style.STROKE
                paint.pathEffect = dashStyle
                canvas.drawPath(fragment.createRoundRectPath(left, top, right, bottom, radius), paint)
                paint.pathEffect = null
                paint.style = Paint.Style.FILL_AND_STROKE
                paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
                canvas.drawRoundRect(RectF(left + strokeDash, top + strokeDash, right - strokeDash, bottom - strokeDash), radius, radius, paint)
                paint.xfermode = null
                paint.style = Paint.Style.FILL_AND_STROKE
            }
        }
        // Restoring composites the layer, with its cleared hole, onto the canvas.
        canvas.restoreToCount(saveLayer)
    }

}
