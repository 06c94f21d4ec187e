/*
 * Runs a four-step manual guide as an overlay: each step loads a guide image scaled to the view's
 * width and paints the root view with a highlight shape for that step. index picks both the image
 * and the shape, and showGuide is the entry point, first called from bindView. Taps on the image
 * go to a GuideNextClickListener that is given this fragment. When showGuide sees index 4, the
 * fragment removes itself and a preference records that the guide was shown.
 */
package com.dalnolix.business.main.guide

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Path
import android.graphics.drawable.ShapeDrawable
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.bumptech.glide.Glide
import com.cy.cy_tools.ui.fragment.CYBaseFragment
import com.dalnolix.R
import common.util.FragmentHelper
import app.util.SpUtil
import app.user.drawing.GuideHighlightShape
import app.user.drawing.GuideNextClickListener
import app.user.drawing.ResourceCallbackTarget

class GuideManualFragment : CYBaseFragment() {

    lateinit var imageView: ImageView

    private lateinit var rootView: View

    /**
     * Values 0 to 3 select a step and 4 closes the guide; any other value makes loadBitmap throw.
     */
    var index = 0

    override fun getLayoutId(): Int = R.layout.fragment_manual_guide

    override fun bindView(contentView: View) {
        imageView = contentView.findViewById(R.id.fragment_guide_manual_image)
        rootView = contentView.findViewById(R.id.fragment_guide_manual_root_view)
        showGuide()
    }

    override fun getLifecycleEventObserver(): LifecycleEventObserver {
        return object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                // nothing to do
            }
        }
    }



    fun showGuide() {
        if (index == 4) {
            FragmentHelper.removeFragment(this)
            markGuideShown()
        } else {
            // The image is drawn later in refreshSource, while the background changes at once.
            loadBitmap(this::refreshSource)
            setupBackground()
        }
    }

    private fun refreshSource(resource: Bitmap) {
        // Fits the view's width and keeps the aspect ratio: a 720-pixel bitmap in a 1080-pixel
        // view gives rate 1.5.
        val rate = imageView.measuredWidth / resource.width.toFloat()
        imageView.setImageBitmap(resource)
        imageView.imageMatrix = Matrix().apply {
            setScale(rate, rate)
            when (index) {
                0, 2, 3 -> {
                    // Steps 0, 2 and 3 sit at the bottom and step 1 stays at the top. A bitmap
                    // 1000 pixels high at rate 1.5 in a 1920-pixel view moves down 1920 - 1500 =
                    // 420.
                    postTranslate(0f, (imageView.measuredHeight - resource.height * rate))
                }
            }
        }
        imageView.setOnClickListener(GuideNextClickListener(this))
    }

    private fun setupBackground() {
        rootView.background = ShapeDrawable(GuideHighlightShape(this, index))
    }

    // 加载引导图
    private fun loadBitmap(callback: (Bitmap) -> Unit) {
        // Without an activity nothing loads and the callback never runs.
        getThisActivity()?.apply {
            Glide.with(this)
                .asBitmap()
                .load(when (index) {
                    0 -> R.drawable.guide_manual_1
                    1 -> R.drawable.guide_manual_2
                    2 -> R.drawable.guide_manual_3
                    3 -> R.drawable.guide_manual_4
                    else -> throw RuntimeException("wrong index = $index")
                })
                .into(ResourceCallbackTarget(callback))

        }
    }

    // 生成四角带圆弧的矩形路径
    fun createRoundRectPath(left: Float, top: Float, right: Float, bottom: Float, radius: Float): Path {
        // Walks the outline clockwise from the top edge and takes each corner with arcTo, starting
        // at 270, 0, 90 and 180 degrees and sweeping 90 each time.
        val path = Path()
        val innerLeft = left + radius
        path.moveTo(innerLeft, top)
        val innerRight = right - radius
        path.lineTo(innerRight, top)
        val innerTop = top + radius
        path.arcTo(innerRight, top, right, innerTop, 270f, 90f, false)
        path.lineTo(right, innerTop)
        val innerBottom = bottom - radius
        path.lineTo(right, innerBottom)
        path.arcTo(right, innerBottom, innerRight, bottom, 0f, 90f, false)
        path.lineTo(innerRight, bottom)
        path.lineTo(innerLeft, bottom)
        path.arcTo(innerLeft, bottom, left, innerBottom, 90f, 90f, false)
        path.lineTo(left, innerBottom)
        path.lineTo(left, innerTop)
        path.arcTo(left, innerTop, innerLeft, top, 180f, 90f, false)
        path.lineTo(innerLeft, top)
        path.close()
        return path
    }

    companion object {
        // 标记引导已经显示过了
        fun markGuideShown() {
            // Written only once index reaches 4.
            SpUtil.put("guide_manual_flag", true)
        }
    }
}
