/*
 * A horizontal bottom navigation bar that inflates view_bottom_bar as soon as it is constructed.
 * It adds one row to its item area for each MainMenuItem. populateItems stores the menu in data,
 * which refreshColors and setupPage then read by index. While data is null or empty, setupPage
 * retries every 100 ms. Clicks go through MenuItemClickListener, and refreshColors switches each
 * row between icon and icon_hover and between two text colours by comparing paths. Icons load
 * through Glide into BitmapTarget and are skipped once the activity is destroyed.
 */
package com.dalnolix.business.main.component

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import app.ui.nav.BitmapTarget
import app.ui.nav.MenuItemClickListener
import app.ui.nav.PageSetupRunnable

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.cy.cy_tools.R
import com.cy.cy_tools.network.PostModelItem

class BottomBarLayout : LinearLayout {
    /**
     * This field is lateinit, so reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onClickListener: (MainMenuItem, Boolean) -> Unit
    lateinit var itemLayout: ViewGroup
    /**
     * It is set in initView by casting context, so this view must be created with an Activity
     * context or the cast throws.
     */
    lateinit var activity: Activity
    var data : List<MainMenuItem> ? = null
    var currentPath = ""
    var lastClickTime = 0L

    /**
     * The annotation has no members; only the string constants in its companion are used as
     * values.
     */
    annotation class LinkType {
        companion object LinkTypeValues {
            val webview = "webview"
            val page = "page"
        }
    }

    annotation class MenuType {
        companion object MenuTypeValues {
            val home = "home";
            val flashSale = "flash_sale"
            val specialSale = "special_sale"
            val userCenter = "user_center"
            val mallCenter = "mall_center"
        }
    }

    class MainMenuItem : PostModelItem() {
        var type: String? = null
        var id: String? = null
        var path: String? = null
        var title: String? = null
        var icon: String? = null
        var icon_hover: String? = null
    }

    /**
     * Row i is paired with data[i], which holds because populateItems adds rows in list order. For
     * example, with path "b" and item paths [a, b], row 1 gets icon_hover and colorPrimary, and
     * row 0 gets icon and the unselected colour.
     */
    fun refreshColors(path: String) {
        val selectColor = ContextCompat.getColor(context, R.color.colorPrimary)
        val unSelectColor = ContextCompat.getColor(context, R.color.tab_bar_text_color)

        for (i in 0 until itemLayout.childCount) {
            val itemView = itemLayout.getChildAt(i) as ViewGroup
            // The icon and text are taken by child position, so item_main_menu must keep the icon
            // first and the text second.
            val iconView = itemView.getChildAt(0) as ImageView
            val textView = itemView.getChildAt(1) as TextView
            val menuItem = data?.get(i) ?: continue
            if (menuItem.path == path) {
                loadIcon(activity, menuItem.icon_hover ?: "", iconView)
                textView.setTextColor(selectColor)
            } else {
                loadIcon(activity, menuItem.icon ?: "", iconView)
                textView.setTextColor(unSelectColor)
            }
        }

    }

    /**
     * Both shorter constructors chain to the three-argument one, so initView runs whichever is
     * used.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    fun setupPage(path: String) {
        // The menu is not loaded yet: try again shortly
        if (data.isNullOrEmpty()) {
            postDelayed(PageSetupRunnable(this, path), 100)
            return
        }
        // indexOfFirst gives -1 when no path matches, and that case falls back to the first row.
        // For example, with paths [a, b, c], "b" clicks row 1 and "z" clicks row 0. The ?: 0 only
        // applies to a null data, which the check above already excludes.
        val pos = data?.indexOfFirst {
            if (it.path != path) false
            else true
        } ?: 0
        if (pos == -1) {
            // performClick runs the row's MenuItemClickListener as a real tap would.
            itemLayout.getChildAt(0).performClick()
        } else {
            itemLayout.getChildAt(pos).performClick()
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    fun initView() {
        activity = context as Activity
        orientation = HORIZONTAL
        // With attachToRoot set to true, the inflated layout becomes a child of this bar before
        // itemLayout is looked up in it.
        LayoutInflater.from(context).inflate(R.layout.view_bottom_bar, this, true)
        itemLayout = findViewById(R.id.component_main_bottom_item_area)
    }


    class MenuItemViewHolder(val itemView: View) {
        val iconView: ImageView = itemView.findViewById(R.id.component_main_menu_item_icon)
        val titleView: TextView = itemView.findViewById(R.id.component_main_menu_item_text)

        companion object ViewHolderFactory {
            // The row is inflated unattached so the parent's layout params apply, then it is
            // appended to the end of parent.
            fun create(activity: Activity, parent: ViewGroup): MenuItemViewHolder {
                val root =
                    LayoutInflater.from(activity).inflate(R.layout.item_main_menu, parent, false)
                parent.addView(root)
                return MenuItemViewHolder(root)
            }
        }
    }


    @SuppressLint("CheckResult")
    fun populateItems(list: List<MainMenuItem>, currentPath: String) {
        // Clearing the old rows first stops repeated calls from stacking duplicates.
        itemLayout.removeAllViews()
        // data is replaced before any performClick below, so code reached from that click already
        // sees the new list.
        data = list
        for (item in list) {
            val iconUrl = item.icon ?: ""
            val itemPath = item.path ?: ""
            val holder = MenuItemViewHolder.create(activity, itemLayout)
            holder.titleView.text = item.title
            holder.itemView.setOnClickListener(
                MenuItemClickListener(
                    itemPath,
                    item,
                    this,
                    currentPath
                )
            )
            // The matching row is clicked instead of getting its plain icon here.
            if (itemPath == currentPath) {
                holder.itemView.performClick()
            } else {
                loadIcon(activity, iconUrl, holder.iconView)
            }
        }
    }

    fun loadIcon(activity: Activity, icon: String, imageView: ImageView) {
        if (activity.isDestroyed) {
            return
        }
        // fitCenter becomes the default option for this Glide request.
        Glide.with(activity)
            .applyDefaultRequestOptions(RequestOptions().fitCenter())
            .asBitmap()
            .load(icon)
            .into(BitmapTarget(imageView, activity, icon))
    }

}
