/*
 * Shows a full-screen dialog with one advertisement image, loaded by Glide as a bitmap from the
 * item's ad_image. onCreate first makes the window transparent and match-parent. It then inflates
 * the layout. Finally it hands the bitmap request to AdBitmapTarget along with the dialog, the
 * image view and the close button. The nested AdvertisementList returns its advertisement items
 * through getMainList and carries a nullable second value.
 */
package com.dalnolix.business.main

import android.annotation.SuppressLint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView

import androidx.core.content.ContextCompat

import app.main.callback.AdBitmapTarget

import com.bumptech.glide.Glide
import com.cy.cy_tools.network.HttpListInterface
import com.cy.cy_tools.network.PostModelItem
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.cy.cy_tools.ui.dialog.CYDialog
import com.dalnolix.R
import com.dalnolix.business.main.fragment.flow.model.HomeIndexModel

class FullAdDialog(
    val activity: CYBaseActivity,
    val adFlowItem: HomeIndexModel.AdvertisementItem
) : CYDialog(activity) {


    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The transparent colour is resolved once and reused for the window background, the status
        // bar and the decor view.
        val transparent =
            ContextCompat.getColor(activity, android.R.color.transparent)
        // window is nullable, so when it is absent all these settings are skipped while the layout
        // below still inflates.
        window?.apply {
            setBackgroundDrawable(
                ColorDrawable(transparent)
            )
            // statusBarColor only takes effect when the window draws the system bar backgrounds,
            // so this flag is added first.
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = transparent
            // Clearing the decor padding lets the match-parent size below reach the screen edges.
            decorView.setPadding(0, 0, 0, 0)
            decorView.setBackgroundColor(transparent)
            val attr = attributes
            attr.gravity = Gravity.CENTER
            attr.height = WindowManager.LayoutParams.MATCH_PARENT
            attr.width = WindowManager.LayoutParams.MATCH_PARENT
        }
        setContentView(R.layout.dialog_full_ad)
        val closeAd = findViewById<ImageView>(R.id.dialog_full_ad_close)
        val imageView = findViewById<ImageView>(R.id.dialog_full_ad_image)

        // Glide.with(activity) ties the request to the activity's lifecycle rather than to the
        // dialog's.
        Glide.with(activity).asBitmap().load(adFlowItem.ad_image).into(AdBitmapTarget(this, imageView, closeAd))

    }



    class AdvertisementList : PostModelItem(), HttpListInterface {
        var list: List<HomeIndexModel.AdvertisementItem>? = null
        var second : Int ? = null

        /**
         * Returns the list as stored, so it is null until a value is assigned.
         */
        override fun getMainList(): List<HomeIndexModel.AdvertisementItem> ? {
            return list
        }
    }
}
