/*
 * Builds a mall screen with a category list and a list of mall entries, and fills it from a POST
 * request. bindView styles the toolbar, inflates the content layout into mContentView, connects
 * both RecyclerViews to their adapters, attaches the click listeners, and then calls
 * loadCategories. loadCategories shows a cancelable loading dialog and sends the request with a
 * MallCateCallback that holds this fragment. The header adapter highlights the row at
 * selectedPosition, and the content adapter binds each entry's image, title and rebate percentage.
 * The lateinit fields are assigned only in bindView, so reading them before it has run throws
 * UninitializedPropertyAccessException.
 */
package com.dalnolix.business.main.fragment

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.flashsale.listeners.BackClickListener
import app.ui.mall.CateHeaderClickListener
import app.ui.mall.CateHideClickListener
import app.ui.mall.MallCateCallback
import app.ui.mall.MallItemClickListener
import app.ui.mall.MallSearchClickListener
import app.network.api.ApiManager
import app.network.api.ApiPaths
import app.jump.ImageLoader
import app.jump.TypefaceLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cy.cy_tools.R
import com.cy.cy_tools.network.BaseApiManager
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.cy.cy_tools.ui.fragment.BaseTopBarFragment
import com.dalnolix.R.drawable
import com.dalnolix.R.id
import com.dalnolix.R.layout
import com.dalnolix.business.discount.function.MallCenterActivity
import com.dalnolix.business.search.mall.MallCateItem
import com.dalnolix.business.search.mall.MallItem
import com.cy.cy_tools.ui.dialog.SimpleLoadingDialog

class MallCenterFragment : BaseTopBarFragment() {

    lateinit var searchView: View
    lateinit var infoView: ImageView

    lateinit var headerRecycler: RecyclerView
    lateinit var contentRecycler: RecyclerView

    lateinit var cateHeaderAdapter: CateHeaderAdapter
    lateinit var cateContentAdapter: CateContentRecyclerAdapter

    override fun bindView(view: View) {
        super.bindView(view)

        // Without an activity the method returns here, so no view is wired, the lateinit fields
        // stay unset and no request is sent.
        val thisActivity = this.thisActivity ?: return

        mToolbarComponent.setTitle("商城返利")
        val textColor = ContextCompat.getColor(thisActivity, R.color.white_100)
        mToolbarComponent.mTitle.setTextColor(textColor)
        mToolbarComponent.mBar.setBackgroundResource(drawable.background_main_nav)
        mToolbarComponent.defaultToolbarConfig(thisActivity)

        // The back arrow is shown and made clickable only when the host is MallCenterActivity;
        // under any other host the left toolbar area is made non-clickable.
        if (thisActivity is MallCenterActivity) {
            mToolbarComponent.mLeftButton.setOnClickListener(BackClickListener(thisActivity))
            mToolbarComponent.mLeftButton.setImageResource(R.drawable.ic_baseline_arrow_white_24)
        } else {
            mToolbarComponent.mLeftLayout.isClickable = false
        }

        val inflater = LayoutInflater.from(thisActivity)
        // Inside run, this is mContentView, so the findViewById calls below search the layout that
        // was just added to it.
        mContentView.run {
            // Passing false for attachToRoot means the view is added only once, by addView, while
            // layout params still come from the parent.
            addView(inflater.inflate(layout.fragment_mall_contents, this, false))

            searchView = findViewById(R.id.mall_search_click)
            infoView = findViewById(R.id.mall_info_click)

            headerRecycler = findViewById(R.id.mall_cate_recycler_view)
            contentRecycler = findViewById(R.id.mall_content_recycler_view)
            headerRecycler.layoutManager = LinearLayoutManager(thisActivity)
            contentRecycler.layoutManager = LinearLayoutManager(thisActivity)

            cateHeaderAdapter = CateHeaderAdapter()
            headerRecycler.adapter = cateHeaderAdapter

            cateContentAdapter = CateContentRecyclerAdapter()
            contentRecycler.adapter = cateContentAdapter
        }

        searchView.setOnClickListener(MallSearchClickListener(this))
        infoView.setOnClickListener(CateHideClickListener(this))
        infoView.imageTintList = ColorStateList.valueOf(
            ContextCompat.getColor(thisActivity, R.color.colorPrimary)
        )

        // The request is sent only after both adapters exist, so whatever the callback does can
        // reach them.
        loadCategories()
    }

    fun loadCategories() {
        // If the activity is gone, the dialog is skipped but the request below is still sent.
        thisActivity?.showLoadingDialog(cancelableStrategy = SimpleLoadingDialog.CancelableStrategy.Cancelable)
        val callback = MallCateCallback(this)
        ApiManager.getInstance().sendHttpRequest(
            BaseApiManager.RequestMethod.POST,
            ApiPaths.MallPaths.mallList,
            callback
        )
    }

    inner class CateHeaderAdapter :
        BaseQuickAdapter<MallCateItem, CateHeaderAdapter.CateHeaderViewHolder>(
            layout.recycler_mall_header
        ) {

        inner class CateHeaderViewHolder(itemView: View) : BaseViewHolder(itemView) {
            private val nameView: TextView = itemView.findViewById(R.id.recycler_mall_header_name)
            private val indicatorView: View = itemView.findViewById(R.id.recycler_mall_header_indicator)

            val name:TextView
                get() = nameView
            val indicator:View
                get() = indicatorView
        }

        /**
         * Starts at 0, so the first category is highlighted. convert reads this value only when a
         * row is bound, so a change shows only after the affected rows are rebound.
         */
        var selectedPosition = 0

        /**
         * The fragment that owns this adapter and the content list beside it.
         */
        val fragment: MallCenterFragment
            get() = this@MallCenterFragment

        override fun convert(helper: CateHeaderViewHolder, item: MallCateItem) {

            helper.name.text = item.name
            // Both branches set the size, boldness, indicator and background because holders are
            // recycled. For example, with selectedPosition 2, row 2 gets 16sp bold text, a visible
            // indicator and a white background, and a recycled holder reused for row 3 is reset to
            // 14sp, a GONE indicator and a transparent background.
            if (helper.adapterPosition == selectedPosition) {
                helper.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f)
                helper.name.paint.isFakeBoldText = true
                helper.indicator.visibility = View.VISIBLE
                helper.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white_100))
            } else {
                helper.name.paint.isFakeBoldText = false
                helper.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f)
                helper.indicator.visibility = View.GONE
                helper.itemView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
            }

            // A new listener is attached on every bind, and it captures this adapter, the holder
            // and the current item.
            helper.itemView.setOnClickListener(CateHeaderClickListener(this, helper, item))
        }
    }

    /**
     * A nested class rather than an inner one, so it holds no fragment reference and takes its
     * activity from each item view's context.
     */
    class CateContentRecyclerAdapter :
        BaseQuickAdapter<MallItem, CateContentRecyclerAdapter.CateContentViewHolder>(
            layout.recycler_mall_content
        ) {

        class CateContentViewHolder(itemView: View) : BaseViewHolder(itemView) {
            private val iconView: ImageView = itemView.findViewById(id.recycler_mall_content_icon)
            private val nameView: TextView = itemView.findViewById(id.recycler_mall_content_name)
            private val buttonView: TextView = itemView.findViewById(id.recycler_mall_content_button)
            private val ratioView: TextView = itemView.findViewById(id.recycler_mall_content_ratio)

            val icon: ImageView
                get() = iconView
            val name: TextView
                get() = nameView

            val ratio: TextView
                get() = ratioView
        }

        @SuppressLint("SetTextI18n")
        override fun convert(helper: CateContentViewHolder, item: MallItem) {
            // Precondition: the item view's context must be a CYBaseActivity, or this cast throws
            // ClassCastException.
            val activity = helper.itemView.context as CYBaseActivity

            // A null image or title is replaced with an empty string before it is used.
            ImageLoader.loadImage(activity, item.image ?: "", helper.icon)
            helper.name.text = item.title ?: ""
            val typeFace = TypefaceLoader.loadTypeface(activity)
            helper.ratio.setTypeface(typeFace)
            // The percent sign is appended to max_rebate, so a value of 12 is shown as "12%"; the
            // SuppressLint above covers this concatenation.
            helper.ratio.text = "${item.max_rebate}%"

            helper.itemView.setOnClickListener(MallItemClickListener(item, activity))
        }
    }
}
