/*
 * Shows a pull-to-refresh list of products for the favorites or history screens, with a
 * multi-select mode. The host sets multiSelectStatusViewModel first; bindView then builds
 * HistoryAdapter around it and hands the adapter, the refresh view and the activity to
 * CollectHistoryBusiness. HistoryAdapter groups rows by day: setNewData and addData stamp a date
 * header on the first item of each day, and convert draws or hides it. Subclasses provide the list
 * endpoint and the delete call.
 */
package com.dalnolix.business.user.collect

import android.graphics.Paint
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View
import androidx.lifecycle.LifecycleEventObserver
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cy.cy_tools.network.HttpListInterface
import com.cy.cy_tools.network.HttpRecyclerListBusiness
import com.cy.cy_tools.network.PostModelItem
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.cy.cy_tools.ui.fragment.RefreshListFragment
import com.cy.cy_tools.util.BigDecimalUtils
import com.cy.cy_tools.widget.CenterImageSpan
import com.dalnolix.R
import com.dalnolix.business.main.fragment.discount.page.viewholder.BaseProductViewHolder
import com.dalnolix.business.user.history.HistoryCollectInfoItem
import com.dalnolix.business.user.history.HistoryOrCollectViewHolder
import com.dalnolix.business.user.history.MultiSelectStatusViewModel
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TimeUtils
import app.user.collect.listener.CollectCheckedNoOpListener
import app.user.collect.listener.CollectClickNoOpListener
import app.user.collect.listener.CollectDiscountClickListener
import app.user.collect.listener.CollectHistoryBusiness
import app.user.collect.listener.CollectItemCheckedListener
import app.user.collect.listener.CollectSelectionObserver
import app.jump.ImageLoader
import java.text.SimpleDateFormat

abstract class BaseCollectAndHistoryFragment : RefreshListFragment() {

    /**
     * 多选状态管理
     */
    lateinit var multiSelectStatusViewModel: MultiSelectStatusViewModel

    /**
     * Created in bindView only when thisActivity is non-null, so reading it before bindView, or
     * with no activity, throws.
     */
    lateinit var mAdapter: HistoryAdapter

    /**
     * multiSelectStatusViewModel is lateinit and is read here, so the owner must assign it before
     * the fragment's view is bound, as CollectActivity does before adding the fragment.
     */
    override fun bindView(view: View) {
        super.bindView(view)
        thisActivity?.let {
            mAdapter = HistoryAdapter(multiSelectStatusViewModel)
            mDataRecyclerView.layoutManager = LinearLayoutManager(it)
            mDataRecyclerView.adapter = mAdapter
            mHttpRecyclerListBusiness = CollectHistoryBusiness(this, it, it, mRefresh, mAdapter)
            mHttpRecyclerListBusiness.bind()
            // Observing with the activity as lifecycle owner ties the observer to the activity,
            // not to this fragment's view.
            multiSelectStatusViewModel.multiSelectLiveData.observe(it, CollectSelectionObserver(this))
        }


    }

    lateinit var mHttpRecyclerListBusiness: HttpRecyclerListBusiness<HistoryList, HistoryCollectInfoItem>

    /**
     * Response shape for one page. getMainList exposes list as the rows, and total is carried but
     * not read here.
     */
    class HistoryList : PostModelItem(), HttpListInterface {
        var total: Long? = null
        var list: List<HistoryCollectInfoItem>? = null
        override fun getMainList(): List<HistoryCollectInfoItem>? {
            return list
        }
    }

    class HistoryAdapter(private val multiSelectStatusViewModel: MultiSelectStatusViewModel) :
        BaseQuickAdapter<HistoryCollectInfoItem, HistoryOrCollectViewHolder>(R.layout.component_history_or_collect_item) {
        /**
         * Day label of the last item stamped, kept across setNewData and addData calls so a page
         * that continues the same day gets no repeated header.
         */
        var lastDateString = ""
        private val dateFormat = SimpleDateFormat("MM-dd HH:mm")
        /**
         * Each bind rewires the recycled view's listeners, checkbox state, header, image, title
         * span, prices and tags, so no state from an earlier row stays behind.
         */
        override fun convert(helper: HistoryOrCollectViewHolder, item: HistoryCollectInfoItem) {
            val itemView = helper.itemView
            val activity = itemView.context as CYBaseActivity

            if (multiSelectStatusViewModel.isMultiSelect) {
                helper.checkBox.visibility = View.VISIBLE
                helper.checkBox.setOnCheckedChangeListener(CollectItemCheckedListener(item))
                helper.itemView.setOnClickListener(CollectClickNoOpListener)
            } else {
                helper.checkBox.visibility = View.GONE
                helper.checkBox.setOnCheckedChangeListener(CollectCheckedNoOpListener)
                helper.itemView.setOnClickListener(
                    CollectDiscountClickListener(
                        activity,
                        item
                    )
                )
            }
            // Set after the listener is swapped, so the change event this may fire reaches the
            // listener for this item, or the no-op one, never a listener left over from an earlier
            // row.
            helper.checkBox.isChecked = item.isSelected

            // An empty dateString marks a row that shares its day with the row before it, so its
            // header is hidden.
            if (item.dateString.isNullOrEmpty()) {
                helper.dateArea.visibility = View.GONE
            } else {
                helper.dateArea.visibility = View.VISIBLE
                helper.date.text = item.dateString
            }

            item.pict_url?.let { ImageLoader.loadImage(activity, it, helper.image, SizeUtils.dp2px(6f)) }

            // The leading "a" is a placeholder character: the span over index 0 to 1 replaces it
            // with the drawable chosen by item.user_type, centered before the title.
            SpannableStringBuilder().apply {
                append("a ${item.title}")
            }.let {
                it.setSpan(
                    CenterImageSpan(ImageLoader.getLevelDrawable(context, item.user_type)),
                    0,
                    1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                helper.name.text = it
            }
            helper.originPrice.text = BigDecimalUtils.bigDecimalToString(item.zk_final_price)
            // Adding the flag with "or" leaves the other paint flags unchanged and gives the same
            // result when a recycled view already has it.
            helper.originPrice.paintFlags = helper.originPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            // Only the value 1 shows the coupon, so null or any other value hides it.
            if (item.coupon_can_use == 1) {
                helper.coupon.visibility = View.VISIBLE
                helper.coupon.text = String.format(
                    context.getString(R.string.format_discount_number),
                    BigDecimalUtils.bigDecimalToString(item.youhuiquan)
                )
            } else {
                helper.coupon.visibility = View.GONE
            }
            if (BigDecimalUtils.isZeroOrNull(item.commission)) {
                helper.returnAmount.visibility = View.GONE
            } else {
                helper.returnAmount.visibility = View.VISIBLE
                helper.returnAmount.text = String.format(
                    context.getString(R.string.format_return_number),
                    BigDecimalUtils.bigDecimalToString(item.commission)
                )
            }


            helper.finalPrice.text = BigDecimalUtils.bigDecimalToString(item.zk_commission_price)
            // inputtime is treated as seconds and turned into milliseconds, and a null inputtime
            // is shown as time 0.
            helper.time.text =
                TimeUtils.millis2String((item.inputtime ?: 0) * 1000, dateFormat)
            BaseProductViewHolder.actions.renderSellTag(
                helper.itemView.context as CYBaseActivity,
                up_tag = helper.coupon,
                down_tag = helper.returnAmount
            )
        }

        /**
         * Stamps day headers before handing the list to the base adapter. For example, items from
         * 03-05, 03-05 and 03-04 get "03月05日", "" and "03月04日". A null list only clears
         * lastDateString, while a non-null list is compared against the last day of earlier data.
         */
        override fun setNewData(newData: MutableList<HistoryCollectInfoItem>?) {
            if (newData == null) {
                lastDateString = ""
            }
            newData?.forEachIndexed { index: Int, historyCollectInfoItem: HistoryCollectInfoItem ->
                TimeUtils.millis2String(
                    (historyCollectInfoItem.inputtime ?: 0) * 1000,
                    SimpleDateFormat("MM月dd日")
                ).let {
                    if (it != lastDateString) {
                        lastDateString = it
                        historyCollectInfoItem.dateString = it
                    } else {
                        historyCollectInfoItem.dateString = ""
                    }
                }
            }
            super.setNewData(newData)
        }

        /**
         * Continues the same day grouping for appended pages. If the last shown item was on 03-04
         * and the new page starts on 03-04, that first new item gets an empty dateString and no
         * header.
         */
        override fun addData(newData: Collection<HistoryCollectInfoItem>) {
            newData.forEachIndexed { _: Int, historyCollectInfoItem: HistoryCollectInfoItem ->
                TimeUtils.millis2String(
                    (historyCollectInfoItem.inputtime ?: 0) * 1000,
                    SimpleDateFormat("MM月dd日")
                ).let {
                    if (it != lastDateString) {
                        lastDateString = it
                        historyCollectInfoItem.dateString = it
                    } else {
                        historyCollectInfoItem.dateString = ""
                    }
                }
            }
            super.addData(newData)
        }
    }

    /**
     * Path of the list request, supplied by each subclass.
     */
    abstract fun getListApi(): String
    /**
     * A no-op observer, so lifecycle events cause no action for this fragment.
     */
    override fun getLifecycleEventObserver(): LifecycleEventObserver {
        return LifecycleEventObserver { _, _ -> }
    }

    /**
     * Deletes the entries with the given ids. Each subclass chooses the request and what happens
     * after it.
     */
    abstract fun deleteItems(list: List<Long>)


}
