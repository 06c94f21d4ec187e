/*
 * Draws a rounded rectangle over the whole canvas twice in the given color: first a stroke
 * outline, then a translucent fill of the same hue.
 */
package app.discount.page.click

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.shapes.Shape

import common.util.DensityUtil

class RoundedBorderShape constructor(private val color : Int) : Shape() {
    override fun draw(canvas: Canvas, paint: Paint) {
        val width = canvas.width.toFloat() //得到画布的宽
        val height = canvas.height.toFloat() //得到画布的高
        paint.color = color //画笔颜色
        paint.style = Paint.Style.STROKE  // 设置绘制模式
        // The radius is 4dp converted to pixels, so the corners look the same at every screen
        // density.
        val roundRadius = DensityUtil.dp2px(4f)
        val rect = RectF(.0f, .0f, width, height) //绘制圆角矩形
        canvas.drawRoundRect(rect, roundRadius, roundRadius, paint)

        paint.style = Paint.Style.FILL
        // Alpha 48 of 255 makes the fill about 19% opaque while keeping the RGB of the stroke, so
        // 0xFFFF0000 becomes 0x30FF0000.
        paint.color = Color.argb(48, Color.red(color), Color.green(color), Color.blue(color))
        canvas.drawRoundRect(rect, roundRadius, roundRadius, paint)
    }
}
