/*
 * A dialog shown while moving to a shopping platform, with an animated logo, a default shop icon
 * and a platform icon picked by type. show() builds and displays it in one call. When a callback
 * is given, a main-thread coroutine dismisses the dialog after 1000 to 1999 ms and then runs the
 * callback. Without a callback, the dialog stays until dismissed elsewhere.
 */
package app.discount.detail.dialog

import android.app.Activity
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.R
import coil.load
import coil.transform.RoundedCornersTransformation
import com.bumptech.glide.Glide
import com.cy.cy_tools.ui.dialog.CYDialog
import com.blankj.utilcode.util.SizeUtils
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DetailProcessDialog(
    private val activity: Activity,
    private val type: Int,
    private val text1: CharSequence,
    val callback: (() -> Unit)?
) : CYDialog(activity) {

    companion object {
        fun show(
            activity: Activity,
            type: Int,
            text1: CharSequence,
            callback: (() -> Unit)? = null
        ): DetailProcessDialog {
            val dialog = DetailProcessDialog(activity, type, text1, callback)
            dialog.show()
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val window = window
        if (window != null) {
            val color = ContextCompat.getColor(activity, android.R.color.transparent)
            window.decorView.setBackgroundColor(color)
        }

        setContentView(R.layout.layout_dialog_detail_process)
        val logo = findViewById<ImageView>(R.id.dialog_process_to_app_arrow)
        val shopImage = findViewById<ImageView>(R.id.dialog_process_to_app_icon)
        val platformImage = findViewById<ImageView>(R.id.iv_platform_image)

        // Glide plays the GIF, while the static icons go through Coil with 12dp rounded corners.
        Glide.with(activity).asGif().load(R.raw.gif_logo).into(logo)
        shopImage.load(R.mipmap.icon_shop_default) {
            transformations(RoundedCornersTransformation(SizeUtils.dp2px(12f).toFloat()))
        }

        // Only types 1, 3, 4 and 6 have an icon; any other type throws inside onCreate while the
        // dialog is being shown.
        val platformImageRes = when (type) {
            1 -> R.mipmap.icon_red_envelope_taobao
            3 -> R.mipmap.icon_red_envelope_jd
            4 -> R.mipmap.icon_red_envelope_pdd
            6 -> R.mipmap.icon_red_envelope_suning
            else -> throw RuntimeException("")
        }
        platformImage.load(platformImageRes) {
            transformations(RoundedCornersTransformation(SizeUtils.dp2px(12f).toFloat()))
        }


        // Empty text hides the line instead of showing a blank row.
        if (text1.isEmpty()) {
            findViewById<TextView>(R.id.dialog_process_to_platform_text1).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.dialog_process_to_platform_text1).text = Html.fromHtml(text1.toString())
        }

        // Closes the dialog after a random 1-2 second delay, then runs the callback
        if (callback != null) {
            GlobalScope.launch(Dispatchers.Main) {
                // nextLong(1000L) gives 0 to 999, so a draw of 350 waits 1350 ms.
                delay(1000 + Random.nextLong(1000L))
                this@DetailProcessDialog.dismiss()
                callback.invoke()
            }
        }

    }
}
