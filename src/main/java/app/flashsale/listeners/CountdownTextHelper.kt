/*
 * Builds countdown text for spannables: formatCountdown splits a count of seconds into zero-padded
 * hour, minute and second strings, and setTimeTextSpan appends a coloured label followed by three
 * rounded badges joined by colons. Each badge is a small bitmap with its text drawn centred,
 * wrapped in a CenterImageSpan that shows in place of a placeholder character. The default colours
 * are read through DApplication.instance, so the application instance must exist before these run.
 */
package app.flashsale.listeners

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import androidx.core.content.ContextCompat
import com.cy.cy_tools.R
import com.cy.cy_tools.widget.CenterImageSpan
import com.dalnolix.application.DApplication
import common.util.DensityUtil

object CountdownTextHelper {

    /**
     * Appends info and the three time badges to builder, in the default colours.
     */
    fun appendTimeSpans(builder: SpannableStringBuilder, info: String, timeSpanInDay: Array<String>) {
        builder.setTimeTextSpan(info, timeSpanInDay)
    }

    /**
     * Hours are not wrapped at 24. For example, 3725 seconds gives 1 hour ("01"), 3725 % 3600 =
     * 125 → 2 minutes ("02"), and 5 seconds ("05"); 90000 seconds gives "25" hours.
     */
    fun formatCountdown(time: Long): Array<String> {

        var parts = arrayOf("", "", "")
        val hour = time / 3600
        parts[0] = if (hour == 0L) "00" else (if (hour < 10) "0" else "") + hour
        val minute = time % 3600 / 60
        parts[1] = if (minute == 0L) "00" else (if (minute < 10) "0" else "") + minute
        val second = time % 60
        parts[2] = if (second == 0L) "00" else (if (second < 10) "0" else "") + second

        return parts
    }

    /**
     * timeSpanInDay must hold at least three entries, since indexes 0 to 2 are read. The default
     * colours are resolved on each call.
     */
    fun SpannableStringBuilder.setTimeTextSpan(
        info: String,
        timeSpanInDay: Array<String>,
        textColor: Int = ContextCompat.getColor(DApplication.instance, R.color.white_100),
        bgColor: Int = ContextCompat.getColor(DApplication.instance, R.color.white_38)) {

        append(info, ForegroundColorSpan(textColor), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        append(" ")

        // The "A" is only a placeholder that the image span draws over, so the letter itself is
        // not shown.
        append("A", createTimeBadge(timeSpanInDay[0], textColor, bgColor), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        append(" : ", ForegroundColorSpan(textColor), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        append("A", createTimeBadge(timeSpanInDay[1], textColor, bgColor), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        append(" : ", ForegroundColorSpan(textColor), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        append("A", createTimeBadge(timeSpanInDay[2], textColor, bgColor), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * The badge is a fixed 16 × 18 dp bitmap with 4 dp corners and 12 dp text. Its size does not
     * change with the length of the text.
     */
    fun createTimeBadge(text: String, textColor: Int, badgeColor: Int): ImageSpan {
        val context = DApplication.instance
        val width = DensityUtil.dpToPx(16f)
        val height = DensityUtil.dpToPx(18f)
        val paint = Paint()
        paint.isAntiAlias = true

        paint.color = badgeColor
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        val radius = DensityUtil.dpToPx(4f).toFloat()
        canvas.drawRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), radius, radius, paint)

        // The same Paint draws both layers, so the background must be drawn before the colour is
        // switched to the text colour.
        paint.color = textColor
        paint.textSize = DensityUtil.dpToPx(12f).toFloat()
        drawTextCentered(canvas, paint, text)
        return CenterImageSpan(context, bitmap)
    }


    /**
     * The text is centred inside the canvas clip, which here is the whole bitmap. x subtracts the
     * bounds' left offset, and the baseline y is centre + half height − bottom. For example, with
     * an 18 px canvas and bounds from −9 to 0, y = 9 + 4.5 − 0 = 13.5.
     */
    private fun drawTextCentered(canvas: Canvas, paint: Paint, text: String) {
        val rect = Rect()
        canvas.getClipBounds(rect)
        val cHeight = rect.height()
        val cWidth = rect.width()
        paint.textAlign = Paint.Align.LEFT
        // getTextBounds overwrites rect, which is why the canvas width and height are read from it
        // first.
        paint.getTextBounds(text, 0, text.length, rect)
        val x = cWidth / 2f - rect.width() / 2f - rect.left
        val y = cHeight / 2f + rect.height() / 2f - rect.bottom
        canvas.drawText(text, x, y, paint)
    }
}
