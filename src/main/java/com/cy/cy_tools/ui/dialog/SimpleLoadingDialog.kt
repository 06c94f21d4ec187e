/*
 * Full-screen transparent dialog that shows an animated loading GIF over a CYBaseActivity. The
 * window is configured in onCreate and optionally dimmed. Its cancel behaviour and back-key
 * handling follow one of the three CancelableStrategy strings.
 */
package com.cy.cy_tools.ui.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView

import androidx.annotation.StringDef
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.cy.cy_tools.R
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.cy.cy_tools.widget.ToolbarComponent

class SimpleLoadingDialog(
    val activity: CYBaseActivity,
    private val isDim : Boolean = false,
    @CancelableStrategy private val cancelableStrategy: String
) : CYDialog(activity) {

    /**
     * super cancels the dialog only when it is cancelable; with Auto the host activity is finished
     * as well, so backing out of the loader also leaves the screen.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        when (cancelableStrategy) {
            CancelableStrategy.Auto -> {
                activity.finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val color = ContextCompat.getColor(activity, android.R.color.transparent)
        window?.apply {
            // Status-bar text is switched to dark for every host except one whose simple class
            // name is exactly MainActivity.
            if (activity.javaClass.simpleName != "MainActivity")
                ToolbarComponent.setStatusBarDarkText(this)
            setBackgroundDrawable(ColorDrawable(color))
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            //状态栏颜色透明
            setStatusBarColor(color)
            decorView.setPadding(0, 0, 0, 0)
            decorView.setBackgroundColor(color)
            attributes.apply {
                gravity = Gravity.CENTER
                // MATCH_PARENT in both directions, with zero decor padding, makes the transparent
                // window cover the whole screen.
                height = WindowManager.LayoutParams.MATCH_PARENT
                width = WindowManager.LayoutParams.MATCH_PARENT
            }

            if (isDim)
                setDimAmount(0.3f) //遮罩
            else
                setDimAmount(0f) //无遮罩
        }
        setContentView(R.layout.dialog_loading)
        val image = findViewById<ImageView>(R.id.dialog_loading_image)
        // Glide refuses to start a load for a destroyed activity, so the GIF is only started while
        // the host is alive.
        if (!activity.isDestroyed)
            Glide.with(activity).asGif().load(R.raw.ic_loading).into(image)

        when (cancelableStrategy) {
            // Auto is cancelable here too; it differs from Cancelable only in onBackPressed
            // finishing the activity.
            CancelableStrategy.Cancelable, CancelableStrategy.Auto -> {
                setCancelable(true)
            }
            CancelableStrategy.AlwaysShow -> {
                setCancelable(false)
            }
        }
    }

    @Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FUNCTION)
    @StringDef(CancelableStrategy.Cancelable, CancelableStrategy.AlwaysShow, CancelableStrategy.Auto)
    @Retention(AnnotationRetention.RUNTIME)
    annotation class CancelableStrategy {
        companion object {
            const val Cancelable = "cancelable"
            const val AlwaysShow = "always_show"
            const val Auto =
                "auto"//Auto是在用户点击Dialog其它区域或点击返回键的时候Dialog消失
        }
    }

}
