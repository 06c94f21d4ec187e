/*
 * Shows a product's share screen with two panes stacked in one container: a text pane with the
 * share text and a picture pane with the share image. onCreate sets up the toolbar and views,
 * posts the product id to ApiManager with a DiscountDetailSubscriber, then adds both fragments
 * with only the text pane visible. Each fragment's bindDetail fills its views and attaches click
 * listeners that are given the fragment itself. showFragment hides one pane and shows the other,
 * so exactly one is visible at a time.
 */
package com.dalnolix.business.user.platform

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.bumptech.glide.Glide
import com.cy.cy_tools.network.BaseApiManager
import com.cy.cy_tools.ui.activity.BaseTopBarActivity
import com.cy.cy_tools.ui.fragment.CYBaseFragment
import com.cy.cy_tools.widget.ToolbarComponent
import com.dalnolix.R
import com.dalnolix.business.discount.detail.model.DiscountProductDetailItem
import app.network.api.ApiManager
import app.network.api.ApiPaths
import com.google.gson.JsonObject

import com.blankj.utilcode.util.FragmentUtils
import app.discount.share.*

class DiscountShareShowActivity : BaseTopBarActivity() {

    lateinit var returnAmountView: TextView
    lateinit var perLoadView: ImageView

    lateinit var textFragment: ShareDiscountTextFragment
    lateinit var pictFragment: ShareDiscountPictFragment

    override fun setLayoutResourceId(): Int {
        return R.layout.activity_discount_share_show
    }

    // The content root is set GONE while the toolbar and views are set up, and is made visible
    // again just before the fragments are added, all within this one call.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.decorView.findViewById<View>(android.R.id.content).visibility = View.GONE
        mToolbarComponent.mLeftButton.setImageResource(R.drawable.ic_baseline_arrow_grey_24)
        // The back listener is given this activity.
        mToolbarComponent.mLeftButton.setOnClickListener(BackPressClickListener(this))
        mToolbarComponent.setTitle("分享商品")
        ToolbarComponent.setStatusBarDarkText(thisActivity)

        returnAmountView = findViewById(R.id.activity_weixin_share_return_amount)
        perLoadView = findViewById(R.id.activity_weixin_share_per_load)

        // The request is sent before textFragment and pictFragment are assigned, so code that
        // reaches those fields must not run until this method has returned.
        requestDetail()

        textFragment = ShareDiscountTextFragment()
        pictFragment = ShareDiscountPictFragment()

        window.decorView.findViewById<View>(android.R.id.content).visibility = View.VISIBLE
        // the text fragment starts visible, the picture fragment starts hidden
        FragmentUtils.add(supportFragmentManager, textFragment, R.id.activity_weixin_share_container, false)
        FragmentUtils.add(supportFragmentManager, pictFragment, R.id.activity_weixin_share_container, true)
    }

    // A missing extra gives 0, and that 0 is then sent as the id.
    private fun getProductId(): Long = intent.getLongExtra(productIdKey, 0L)

    fun requestDetail() {
        val subscriber = DiscountDetailSubscriber(this)
        ApiManager.getInstance().sendHttpRequest(
            BaseApiManager.RequestMethod.POST, ApiPaths.youhuiShare, subscriber,
            JsonObject().apply {
                // The body is a single JSON object; start(activity, 42) gives the body {"id":42}.
                addProperty("id", getProductId())
            }.toString()
        )
    }

    /**
     * Index 0 (the text fragment's top button) shows the picture fragment; every other value,
     * negatives included (the picture fragment's button gives 1), shows the text fragment.
     */
    fun showFragment(index: Int) {
        if (index == 0) {
            FragmentUtils.hide(textFragment)
            FragmentUtils.show(pictFragment)
        } else {
            FragmentUtils.show(textFragment)
            FragmentUtils.hide(pictFragment)
        }
    }

    class ShareDiscountTextFragment : CYBaseFragment() {
        override fun getLayoutId(): Int = R.layout.fragment_share_discount_text

        private lateinit var topButton: View
        private lateinit var titleView: TextView
        lateinit var descView: TextView
        private lateinit var radioLayout: View
        lateinit var radioButton: ImageView
        private lateinit var radioText: TextView
        private lateinit var shareButton: View

        /**
         * The returned observer ignores every lifecycle event.
         */
        override fun getLifecycleEventObserver(): LifecycleEventObserver {
            return object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                }

            }
        }

        @SuppressLint("SetTextI18n")
        override fun bindView(view: View) {
            topButton = view.findViewById(R.id.fragment_share_discount_text_top_button)
            titleView = view.findViewById(R.id.fragment_share_discount_text_title)
            descView = view.findViewById(R.id.fragment_share_discount_text_desc)
            radioLayout = view.findViewById(R.id.fragment_share_discount_text_radio)
            radioButton = view.findViewById(R.id.fragment_share_discount_text_radio_button)
            radioText = view.findViewById(R.id.fragment_share_discount_text_radio_text)
            shareButton = view.findViewById(R.id.fragment_share_discount_text_button)
        }

        fun bindDetail(detailItem: DiscountProductDetailItem) {
            // If the fragment has no activity, it returns before binding anything. The cast throws
            // if the fragment is hosted by any other activity.
            val activity = (thisActivity ?: return) as DiscountShareShowActivity

            titleView.text = detailItem.title
            // The description shows tpwd and share_download_url on two separate lines.
            descView.text = detailItem.tpwd + "\n" + detailItem.share_download_url

            shareButton.setOnClickListener(CopyDiscountTextClickListener(this, detailItem))
            topButton.setOnClickListener(ShowPictTabClickListener(this))
            // Marks the radio as selected to begin with. The tag key must be the same id that is
            // passed to TogglePwdClickListener below, because that listener is handed this key.
            radioButton.setTag(R.id.item_share_discount_text_radio, true)
            radioLayout.setOnClickListener(
                TogglePwdClickListener(this, R.id.item_share_discount_text_radio, detailItem)
            )
            return
        }

    }

    class ShareDiscountPictFragment : CYBaseFragment() {

        override fun getLayoutId(): Int = R.layout.fragment_share_discount_pict

        private lateinit var topButton: View
        private lateinit var titleView: TextView
        lateinit var imageView: ImageView
        private lateinit var shareButtonLayout: View

        override fun bindView(view: View) {
            topButton = view.findViewById(R.id.fragment_share_discount_pict_top_button)
            titleView = view.findViewById(R.id.fragment_share_discount_pict_title)
            imageView = view.findViewById(R.id.fragment_share_discount_pict_image)
            shareButtonLayout = view.findViewById(R.id.fragment_share_discount_pict_bottom_button)
        }

        override fun getLifecycleEventObserver(): LifecycleEventObserver {
            return object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                }
            }
        }

        /**
         * Sets the title, wires the share and tab buttons, and starts the image load. Each call
         * replaces the earlier listeners.
         */
        fun bindDetail(detailItem: DiscountProductDetailItem) {
            titleView.text = detailItem.title

            shareButtonLayout.setOnClickListener(
                SharePictDialogClickListener(
                    this,
                    detailItem
                )
            )

            // A null picture URL is replaced by an empty string, so loadImage always receives a
            // non-null value.
            loadImage(detailItem.share_pict_url ?: "")
            topButton.setOnClickListener(ShowTextTabClickListener(this))
        }

        fun loadImage(url: String) {
            // Skips the load when the fragment is detached or the activity is destroyed.
            // Glide.with rejects a destroyed activity with an exception.
            val activity = thisActivity ?: return
            if (activity.isDestroyed) {
                return
            }

            // The image is decoded as a Bitmap and delivered to a SharePictImageTarget that holds
            // this fragment.
            Glide.with(activity)
                .asBitmap()
                .load(url)
                .into(SharePictImageTarget(this))
        }
    }

    companion object {
        /**
         * The same key is used to write the extra in start and to read it in getProductId.
         */
        private var productIdKey = "productId"
        private val detailItemKey = "detailItem"

        fun start(activity: Activity, productId: Long) {
            val intent = Intent(activity, DiscountShareShowActivity::class.java)
            intent.putExtra(productIdKey, productId)
            activity.startActivity(intent)
        }
    }
}
