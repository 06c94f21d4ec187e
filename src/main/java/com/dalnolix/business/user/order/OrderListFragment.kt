/*
 * Shows a user's order list with a header that tracks progress toward a subsidy. newInstance
 * stores the requested status in the arguments, and the status getter reads it back so bindView
 * can choose which event to report. bindView sets up the RecyclerView and its adapter, then an
 * OrderListController built around that adapter, and calls loadData, which fetches the buy-status
 * summary through OrderBuyStatusCallback; onResume repeats that fetch. bindStatus is a static
 * helper that fills a StatusViewHolder from an OrderBuyStatusItem, colouring the counts and the
 * amount and drawing a step-progress background.
 */
package com.dalnolix.business.user.order

import android.annotation.SuppressLint
import android.graphics.drawable.ShapeDrawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleEventObserver
import androidx.recyclerview.widget.LinearLayoutManager
import app.client.business.stats.EventReporter
import app.order.ui.OrderBuyStatusCallback
import app.order.ui.OrderListController
import app.order.ui.OrderListRefreshListener
import app.order.ui.ProgressStepShape
import app.order.ui.RedEnvelopeDialogClickListener
import app.network.api.ApiManager
import app.network.api.ApiPaths
import com.cy.cy_tools.network.BaseApiManager
import com.cy.cy_tools.network.HttpListInterface
import com.cy.cy_tools.network.HttpRecyclerListBusiness
import com.cy.cy_tools.network.PostModelItem
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.cy.cy_tools.ui.fragment.RefreshListFragment
import com.cy.cy_tools.util.BigDecimalUtils
import com.dalnolix.R

class OrderListFragment: RefreshListFragment() {

    lateinit var statusViewHolder: StatusViewHolder
    /**
     * Assigned only in bindView, and only when thisActivity is non-null; reading it before that
     * throws UninitializedPropertyAccessException.
     */
    lateinit var httpRecyclerListBusiness: HttpRecyclerListBusiness<OrderList, OrderListItem>
    lateinit var orderBuyStatusItem: OrderBuyStatusItem
    lateinit var orderListAdapter: OrderListAdapter

    /**
     * Looks up the three header views by id once, so bindStatus can fill them directly; itemView
     * itself also receives the click listener.
     */
    class StatusViewHolder(val itemView: View) {
        val titleView: TextView = itemView.findViewById(R.id.component_buy_free_status_title)
        val amountView: TextView = itemView.findViewById(R.id.component_buy_free_status_amount)
        val statusProcessView: View = itemView.findViewById(R.id.component_buy_free_status_process)
    }

    companion object {
        /**
         * The value is stored under the "status" key, which the status getter reads back.
         */
        fun newInstance(status: Int): OrderListFragment {
            val enterFragment = OrderListFragment()
            val args = Bundle()
            args.putInt("status", status)
            enterFragment.arguments = args
            return enterFragment
        }

        fun createProcessDrawable(activity: CYBaseActivity, total: Int?, current: Int?): ShapeDrawable {
            return ShapeDrawable(ProgressStepShape(activity, total, current))
        }

        @SuppressLint("SetTextI18n")
        fun bindStatus(activity: CYBaseActivity, data: OrderBuyStatusItem, holder: StatusViewHolder) {
            // Only a true status fills the header; false or null leaves the holder's views and
            // click listener as they were.
            if (data.status == true){
                // A missing envelope URL becomes an empty string before it is passed to
                // RedEnvelopeDialogClickListener.
                val url = data.red_envelopes_url?: ""
                holder.titleView.text = SpannableStringBuilder().apply {
                    append("已完成${data.has_completed_order_num}")
                    // The span covers the whole count appended, so for 12 completed orders "12" is
                    // orange.
                    val subStart = length - "${data.has_completed_order_num}".length
                    val subEnd = length
                    val subStyle = ForegroundColorSpan(ContextCompat.getColor(activity, R.color.orange_FF832B))
                    setSpan(subStyle, subStart, subEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                    append("次订单")
                }
                holder.amountView.text = SpannableStringBuilder().apply {
                    append("再完成补贴${data.order_num}")
                    // Same technique as above: for order_num 3 the text so far ends in "3", and
                    // length minus 1 is the start, so only that "3" is coloured.
                    val subStart = length - "${data.order_num}".length
                    val subEnd = length
                    val color = ContextCompat.getColor(activity, R.color.orange_FF832B)
                    val subStyle = ForegroundColorSpan(color)
                    setSpan(subStyle, subStart, subEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                    // The unit suffix is part of subsidy, so the span set below covers the amount
                    // and the unit together; if the amount formats to "5", the last two characters
                    // "5元" are coloured.
                    val subsidy = "${BigDecimalUtils.bigDecimalToString(data.subsidy)}元"
                    append("单即可获得补贴$subsidy")
                    setSpan(ForegroundColorSpan(color), length - subsidy.length, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                // Both values stay nullable and go to ProgressStepShape as the total and current
                // steps, e.g. 5 and 2.
                val total = data.order_num
                val finished = data.has_completed_order_num
                holder.itemView.setOnClickListener(RedEnvelopeDialogClickListener(activity, url))
                holder.statusProcessView.background = createProcessDrawable(activity, total, finished)
            }
        }
    }

    /**
     * A no-op observer: lifecycle events arrive but do nothing, because loading is driven by
     * bindView and onResume.
     */
    override fun getLifecycleEventObserver(): LifecycleEventObserver = LifecycleEventObserver { _, _ -> }

    override fun bindView(view: View) {
        super.bindView(view)
        // The adapter is attached before the controller is built, because the controller receives
        // the same adapter instance.
        mDataRecyclerView.layoutManager = LinearLayoutManager(thisActivity)
        orderListAdapter = OrderListAdapter()
        mDataRecyclerView.adapter = orderListAdapter
        // If thisActivity is null, everything in this block is skipped: the controller, the
        // initial load and the refresh listener.
        thisActivity?.let { nonNullActivity ->
            httpRecyclerListBusiness = OrderListController(this, nonNullActivity, nonNullActivity, mRefresh, orderListAdapter)
            httpRecyclerListBusiness.bind()

            // status is 0 when the key is absent and null when there are no arguments; both cases
            // reach else and report "order_all".
            when(status) {
                OrderStatus.StatusCode.PREDICT_STATUS -> EventReporter.instance.reportTypeEvent("order_predict")
                OrderStatus.StatusCode.EXPIRED_STATUS -> EventReporter.instance.reportTypeEvent("order_expired")
                OrderStatus.StatusCode.FINISHED_STATUS -> EventReporter.instance.reportTypeEvent("order_finished")
                else -> EventReporter.instance.reportTypeEvent("order_all")
            }

            loadData()
            mRefresh.setOnRefreshListener(OrderListRefreshListener(this))
        }
    }

    override fun onResume() {
        super.onResume()
        // After the first fetch in bindView, the summary is fetched again on every resume once
        // both base-class checks pass.
        if (isBind() && isInit()) {
            loadData()
        }
    }

    /**
     * Requests only the buy-status summary, with GET; the result is handled by
     * OrderBuyStatusCallback, which is built around this fragment.
     */
    fun loadData() {
        ApiManager.getInstance().sendHttpRequest(
            BaseApiManager.RequestMethod.GET,
            ApiPaths.UserPaths.freeBuyStatus,
            OrderBuyStatusCallback(this)
        )
    }

    /**
     * Holds one page of orders; getMainList exposes list to the HttpListInterface side and returns
     * null when no list was set.
     */
    class OrderList: PostModelItem(), HttpListInterface {
        val total: Long?= null
        val list: MutableList<OrderListItem>? = null

        override fun getMainList(): MutableList<OrderListItem>? = list
    }

    @Retention(AnnotationRetention.RUNTIME)
    annotation class OrderStatus {
        /**
         * The codes are vars, so pendingCode, arrivedCode and invalidCode return whatever values
         * are current when they are called.
         */
        companion object StatusCode {
            var EXPIRED_STATUS = -1
            var PREDICT_STATUS = 1
            var FINISHED_STATUS = 2

            fun pendingCode() = PREDICT_STATUS
            fun arrivedCode() = FINISHED_STATUS
            fun invalidCode() = EXPIRED_STATUS
        }
    }

    /**
     * Read from the arguments Bundle on every access; it is null without arguments and 0 when the
     * key is missing, since Bundle.getInt defaults to 0.
     */
    val status: Int? get() = arguments?.getInt("status")
}
