/*
 * Loads one product's share content and shows it for copying or sending to WeChat. On creation it
 * hides the content area, shows a loading dialog and posts the product id from the launching
 * intent to the share endpoint. The response goes to showProduct, which closes the dialog, reveals
 * the content, fills the text with tpwd and download link, loads the picture with Glide and wires
 * the copy and share buttons. Launch through start so that the id is stored under the same key
 * getProductId reads.
 */
package com.dalnolix.business.user.platform

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import app.network.api.ApiManager
import app.network.api.ApiPaths
import app.network.api.CommonSubscriber
import com.blankj.utilcode.util.ClipboardUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.cy.cy_tools.R
import com.cy.cy_tools.network.BaseApiManager
import com.cy.cy_tools.network.NetResponse
import com.cy.cy_tools.ui.activity.BaseTopBarActivity
import com.cy.cy_tools.widget.ToolbarComponent
import com.dalnolix.business.discount.detail.model.DiscountProductDetailItem
import com.google.gson.JsonObject
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX

class WeixinShareShowActivity : BaseTopBarActivity() {

    lateinit var copyButton: TextView

    lateinit var shareButton: TextView

    lateinit var imageView: ImageView

    lateinit var descView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The content stays hidden until showProduct gets a non-null product, so a null or failed
        // response leaves only the toolbar on screen.
        val decorView = window.decorView.findViewById<View>(android.R.id.content)
        decorView.visibility = View.GONE

        mToolbarComponent.mLeftButton.setImageResource(R.drawable.ic_baseline_arrow_grey_24)
        mToolbarComponent.mLeftButton.setOnClickListener {
            finish()
        }
        mToolbarComponent.setTitle("创建分享")
        ToolbarComponent.setStatusBarDarkText(thisActivity)

        // Views are bound before loadProduct starts, because the response callback writes to them.
        descView = findViewById(R.id.activity_weixin_share_desc)
        imageView = findViewById(R.id.activity_weixin_share_image)
        copyButton = findViewById(R.id.activity_weixin_share_copy_button)
        shareButton = findViewById(R.id.activity_weixin_share_share_button)
        showLoadingDialog()
        loadProduct()

    }

    override fun setLayoutResourceId(): Int {
        return R.layout.activity_weixin_share
    }

    fun loadImage(url: String?) {
        // Skips the load once the activity is destroyed, because Glide rejects a destroyed
        // activity.
        if (thisActivity.isDestroyed) return
        Glide.with(thisActivity).asBitmap().load(url)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    // The bitmap is only set when it is ready, so a failed load leaves imageView
                    // as the layout defines it.
                    imageView.setImageBitmap(resource)

                }
            })
    }

    fun loadProduct() {
        val url = ApiPaths.youhuiShare
        val body = JsonObject()
        body.addProperty("id", getProductId())
        ApiManager.getApiManager().sendHttpRequest(BaseApiManager.RequestMethod.POST, url, object : CommonSubscriber<DiscountProductDetailItem>() {
            // data may be null, in which case showProduct only closes the loading dialog.
            override fun onNext(t: NetResponse<DiscountProductDetailItem>) = showProduct(t.data)

            override fun onError(t: Throwable) {
                super.onError(t)
                // On failure the dialog is closed but the content is not revealed.
                hideLoadingDialog()
            }
        }, body.toString())
    }

    /**
     * Filled the way DiscountShareShowActivity does: the text is the tpwd and the download link,
     * the picture share_pict_url; copy puts the text on the clipboard, share sends the picture.
     */
    fun showProduct(product: DiscountProductDetailItem?) {
        hideLoadingDialog()
        // The dialog is closed before this check, so a null product still ends the loading state.
        product ?: return
        window.decorView.findViewById<View>(android.R.id.content).visibility = View.VISIBLE
        descView.text = product.tpwd + "\n" + product.share_download_url
        loadImage(product.share_pict_url)
        // Copies descView's current text, which is the tpwd and the download link set above.
        copyButton.setOnClickListener { ClipboardUtils.copyText(descView.text) }
        shareButton.setOnClickListener {
            WeixinEntryActivity.startForShare(thisActivity, WeixinEntryActivity.WeixinPostModel().apply {
                // The picture URL is the message content, and it goes to the session scene.
                messageType = 2
                messageContent = product.share_pict_url
                shareScene = SendMessageToWX.Req.WXSceneSession
            })
        }
    }

    fun getProductId(): Long {
        // Gives 0 when the activity was started without the extra, and that 0 is then posted as
        // the id.
        return intent.getLongExtra(PRODUCT_ID_KEY, 0)
    }

    companion object {
        /**
         * The same key is used by start to write the extra and by getProductId to read it.
         */
        private var PRODUCT_ID_KEY = "productId"

        fun getProductIdKey() = PRODUCT_ID_KEY

        fun start(activity: Activity, productId: Long) {
            val intent = Intent(activity, WeixinShareShowActivity::class.java)
            intent.putExtra(getProductIdKey(), productId)
            activity.startActivity(intent)
        }
    }

}
