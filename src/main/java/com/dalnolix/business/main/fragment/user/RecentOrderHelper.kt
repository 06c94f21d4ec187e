/*
 * Fetches the latest orders with a POST request and shows them in a recent-order area. When the
 * list is empty, refreshRecentOrder hides the area. Otherwise it shows the count, clears the
 * container and inflates a fresh RecentOrderViewHolder. The holder binds a single order, or two
 * consecutive orders into its two slots, in which case it also starts a 1500 ms animator whose
 * listeners receive the holder (and the list). Each LastOrderItem fills one slot with its logo, a
 * rebate line, its title and its HH:mm pay time, and attaches a click listener.
 */
package com.dalnolix.business.main.fragment.user

import android.animation.ValueAnimator
import android.app.Activity
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.cy.cy_tools.network.BaseApiManager
import com.cy.cy_tools.network.PostModelItem
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.cy.cy_tools.util.BigDecimalUtils
import com.dalnolix.R
import app.network.api.ApiManager
import app.network.api.ApiPaths
import app.jump.ImageLoader
import app.user.listeners.RecentOrderAnimatorListener
import app.user.listeners.RecentOrderAnimatorUpdateListener
import app.user.listeners.RecentOrderClickListener
import app.user.listeners.RecentOrderListCallback
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.SizeUtils
import java.math.BigDecimal
import java.text.SimpleDateFormat

object RecentOrderHelper {
    fun refreshRecentOrder(
        activity: CYBaseActivity,
        mRecentArea: ViewGroup,
        mRecentCount: TextView,
        mRecentContainer: ViewGroup
    ) {
        ApiManager.getInstance().sendHttpRequest(
            BaseApiManager.RequestMethod.POST, ApiPaths.orderLastOrder, RecentOrderListCallback(
                fun(array: ArrayList<LastOrderItem>) {
                    // The response arrives after this call has returned, so the result is dropped
                    // if the activity was destroyed in the meantime, before any of its views are
                    // touched.
                    if (activity.isDestroyed) {
                        return
                    }
                    if (array.size == 0) {
                        mRecentArea.visibility = View.GONE
                    } else {
                        mRecentArea.visibility = View.VISIBLE
                        mRecentCount.text = array.size.toString()
                        // Clearing first keeps exactly one holder in the container across repeated
                        // refreshes, since create adds its own view.
                        mRecentContainer.removeAllViews()
                        RecentOrderViewHolder.create(activity, mRecentContainer)
                            .bindItems(array)
                    }
                })
        )
    }

    class RecentOrderViewHolder private constructor(val view: View) {
        companion object {
            /**
             * Inflates with attachToRoot false and then adds the view explicitly, so the returned
             * holder wraps the view that sits in the parent.
             */
            fun create(activity: CYBaseActivity, parent: ViewGroup): RecentOrderViewHolder {
                val view = LayoutInflater.from(activity).inflate(
                    R.layout.component_recent_order,
                    parent,
                    false
                )
                parent.addView(view)
                return RecentOrderViewHolder(view)
            }
        }

        private val item1Layout: RelativeLayout =
            view.findViewById(R.id.component_recent_order_1)
        private val item2Layout: RelativeLayout = view.findViewById(R.id.component_recent_order_2)

        private val icon1: ImageView = view.findViewById<ImageView>(R.id.component_recent_order_1_icon)
        private val title1: TextView = view.findViewById(R.id.component_recent_order_1_title)
        private val time1: TextView = view.findViewById(R.id.component_recent_order_1_time)
        private val detail1: TextView = view.findViewById(R.id.component_recent_order_1_detail)

        private val icon2: ImageView = view.findViewById<ImageView>(R.id.component_recent_order_2_icon)
        private val title2: TextView = view.findViewById(R.id.component_recent_order_2_title)
        private val time2: TextView = view.findViewById(R.id.component_recent_order_2_time)
        private val detail2: TextView = view.findViewById(R.id.component_recent_order_2_detail)

        // index of the order shown in the first slot
        var currentPosition: Int = 0

        /**
         * One order binds only slot 0 and starts no animation. The list must not be empty, because
         * arrayList[currentPosition] would be out of range; refreshRecentOrder only calls this
         * with at least one order.
         */
        fun bindItems(arrayList: ArrayList<LastOrderItem>) {
            if (arrayList.size == 1) {
                bindItemAt(0, arrayList.first())
            } else {
                bindItemAt(0, arrayList[currentPosition])
                // Slot 1 shows the next order and wraps around: with 3 orders and currentPosition
                // 2 it binds index 0.
                bindItemAt(1, arrayList[(currentPosition + 1) % arrayList.size])
                val animator =
                    ValueAnimator.ofInt(0, -SizeUtils.dp2px(56f))
                animator.duration = 1500
                animator.addUpdateListener(RecentOrderAnimatorUpdateListener(this))
                animator.addListener(RecentOrderAnimatorListener(this, arrayList))
                animator.start()
            }
        }

        private fun bindItemAt(index: Int, item: LastOrderItem) {
            // The view was inflated from a CYBaseActivity, so its context can be cast back to it;
            // a destroyed activity skips binding.
            val activity = view.context as CYBaseActivity
            if (activity.isDestroyed) {
                return
            }
            if (index == 0) {
                item.bindItem(activity, item1Layout, icon1, title1, detail1, time1)
            } else {
                item.bindItem(activity, item2Layout, icon2, title2, detail2, time2)
            }
        }
    }

    class LastOrderItem : PostModelItem() {
        var title: String? = null
        var url: String? = null
        var logo: String? = null
        var payamount: BigDecimal? = null
        var commission: BigDecimal? = null
        var id: Long? = null
        var paytime: Long? = null

        fun bindItem(
            context: Activity,
            itemView: View,
            icon: ImageView,
            title: TextView,
            detail: TextView,
            time: TextView
        ) {
            // A missing logo is passed as an empty string rather than null.
            ImageLoader.loadImage(context, logo ?: "", icon, 0)
            // Styled HTML: a red tracking label followed by the expected rebate, with commission
            // formatted by BigDecimalUtils and shown in red.
            title.text =
                Html.fromHtml("<font color='#FD5050'>跟踪中</font> (预计返利<font color='#FD5050'>" + BigDecimalUtils.bigDecimalToString(commission) + "</font>元)")
            detail.text = this.title

            // paytime is treated as seconds and multiplied to milliseconds, so 1700000000 becomes
            // 1700000000000. A null paytime falls back to 0 and still produces a time.
            time.text = TimeUtils.millis2String(
                (paytime ?: 0) * 1000, SimpleDateFormat("HH:mm")
            )
            // The click listener receives this order and the activity.
            itemView.setOnClickListener(RecentOrderClickListener(this, context))
        }
    }
}
