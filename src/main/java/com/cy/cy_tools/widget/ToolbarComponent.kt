/*
 * Wraps an inflated toolbar layout and binds its back area, title and right-side views once, so
 * callers configure them through the fields. The static helpers give a window a transparent status
 * bar with dark text. defaultToolbarConfig instead lays the activity out under the status bar and
 * grows the bar to cover it.
 */
package com.cy.cy_tools.widget

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.cy.cy_tools.R

class ToolbarComponent(view: View) {

    /**
     * The root must be a RelativeLayout and every id below must exist in it, or construction
     * fails.
     */
    var mBar: RelativeLayout = view as RelativeLayout
    var mLeftLayout: LinearLayout = view.findViewById(R.id.component_toolbar_left_layout)
    var mLeftButton: ImageView = view.findViewById(R.id.component_toolbar_left_button)
    var mTitle: TextView = view.findViewById(R.id.component_toolbar_title)
    var mRightLayout: ViewGroup = view.findViewById(R.id.component_toolbar_right_layout)
    var mRightButton: ImageView = view.findViewById(R.id.component_toolbar_right_button)
    var mRightText: TextView = view.findViewById(R.id.component_toolbar_right_text)
    companion object {
        /**
         * 设置透明状态栏，并且将状态栏字体设为暗色
         */
        fun setStatusBarDarkText(activity:Activity){
            val window = activity.window
            setStatusBarDarkText(window)
        }

        /**
         * 设置透明状态栏，并且将状态栏字体设为暗色
         */
        fun setStatusBarDarkText(window: Window) {

            window.statusBarColor = Color.TRANSPARENT
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // LIGHT_STATUS_BAR is assigned, not combined, so it replaces any flags set before it,
            // including the fullscreen layout flags set by defaultToolbarConfig.
            val decorView = window.decorView
            // 将状态栏文字颜色改为黑色
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    /**
     * 设置透明状态栏，标题栏下移一个状态栏高度，并且点击左侧退出页面
     */
    fun defaultToolbarConfig(activity:Activity){
        activity.window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.window.statusBarColor = Color.TRANSPARENT
            // Assumes a fixed pixel height and a single call: a 144px bar with a 72px status bar
            // becomes 216px plus 72px of top padding, which keeps 144px for content; a second call
            // adds the status bar height again.
            mBar.layoutParams.height = mBar.layoutParams.height+ com.blankj.utilcode.util.BarUtils.getStatusBarHeight()
            // Left, right and bottom padding are reset to 0.
            mBar.setPadding(0,com.blankj.utilcode.util.BarUtils.getStatusBarHeight(),0,0)
        }
        mLeftLayout.setOnClickListener { activity.onBackPressed() }
    }

    fun generateImageView():ImageView{
        val imageView =  ImageView(mBar.context)
        // A 36dp width with 8dp of padding on each side leaves a 20dp icon area; each call appends
        // another view after the existing right-side children.
        imageView.layoutParams = LinearLayout.LayoutParams(com.blankj.utilcode.util.SizeUtils.dp2px(36f),LinearLayout.LayoutParams.MATCH_PARENT)
        val pading =  com.blankj.utilcode.util.SizeUtils.dp2px(8f)
        imageView.setPadding(pading,pading,pading,pading)
        mRightLayout.addView(imageView)
        return imageView
    }

    fun setTitle(title:String){
        mTitle.text = title
    }
}
