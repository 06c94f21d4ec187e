/*
 * Dialog that shows a ClipSearchItem's title on a transparent window background. Tapping its
 * button shows a fixed short toast and then dismisses the dialog. The activity and the item are
 * fixed at construction and exposed through getters. onCreate inflates the layout, binds both
 * views and wires the click.
 */
package com.dalnolix.business.main

import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.cy.cy_tools.R
import com.cy.cy_tools.network.PostModelItem

class ClipMatchDialog(private val activity: Activity, private val clipSearchItem: ClipSearchItem) : AlertDialog(activity) {
    private lateinit var mName: TextView
    private lateinit var mButton: View

    fun getActivity(): Activity {
        return activity
    }
    fun getClipItem(): ClipSearchItem {
        return clipSearchItem
    }

    /**
     * Only title is read in this dialog; is_show, user_type and tpwd are carried but not used
     * here.
     */
    class ClipSearchItem: PostModelItem() {
        var title: String? = null
        var is_show: Boolean? = null
        var user_type: Int? = null
        var tpwd: String? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clears the window's default background so only the inflated layout is visible.
        window?.decorView?.setBackgroundColor(ContextCompat.getColor(activity, android.R.color.transparent))
        setContentView(R.layout.dialog_copy_pwd_layout)

        mName = findViewById(R.id.dialog_clip_match_card_name)
        mButton = findViewById(R.id.dialog_clip_match_card_button)

        mName.setText(clipSearchItem.title)

        mButton.setOnClickListener {
            Toast.makeText(
                activity, "没有安装淘宝？会有人帮你还是扎心了？", Toast.LENGTH_SHORT
            ).show()
            dismiss()
        }
    }

}
