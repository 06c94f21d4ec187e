/*
 * Draws a step progress bar. First come a pale rounded track and a pale dot with a numbered label
 * for each step, then white dots and a white track segment covering the selected steps.
 */
package app.order.ui

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.shapes.Shape
import androidx.core.content.ContextCompat
import com.cy.cy_tools.R
import com.cy.cy_tools.ui.activity.CYBaseActivity
import common.util.DensityUtil

class ProgressStepShape(val activity : CYBaseActivity,val stepCount:Int?,val selectedCount:Int?) : Shape() {
    override fun draw(canvas: Canvas, paint: Paint) {
        val lineH = DensityUtil.dp2px(4f)
        val radius = DensityUtil.dp2px(1.5f)
        val dotR = DensityUtil.dp2px(6f)
        val w = canvas.width.toFloat()
        val h = canvas.height.toFloat()
        val left = DensityUtil.dp2px(12f)
        // The track and dots sit on a line one third of the way down the canvas, and labels sit
        // two text sizes below it.
        val pos = h/3f
        val lineTop = pos-lineH/2
        val lineRight = w - left
        run {
            paint.color = ContextCompat.getColor(activity, R.color.white_86)
            canvas.drawRoundRect(RectF(left, lineTop, lineRight, lineTop + lineH), radius, radius, paint)
        }
        //圆点
        var step = (w-left) / ((stepCount?:2).toFloat())
        for ( i in 1..(stepCount?:2)) {
            val temp = step * i
            paint.color = ContextCompat.getColor(activity, R.color.white_86)
            canvas.drawCircle(temp, pos, dotR, paint)
            paint.color = ContextCompat.getColor(activity, R.color.white)
            val text = "${i}单"
            paint.textSize = DensityUtil.dp2px(10f)
            val textWidth = paint.measureText(text)
            canvas.drawText(text, temp - textWidth / 2, paint.textSize * 2 + pos, paint)
        }
        paint.color = ContextCompat.getColor(activity, R.color.white)
        // A null selectedCount fills one step. The white segment runs from left to the last
        // selected dot, so 2 selected with step=88 ends at 176.
        var selected = selectedCount ?: 1
        for ( i in 1..selected) {
            val temp = step * i
            canvas.drawCircle(temp, pos, dotR, paint)
        }
        run {
            canvas.drawRoundRect(RectF(left, lineTop, step * selected, lineTop + lineH), radius, radius, paint)
        }
    }

}
