/*
 * Binds each OrderListItem into one order row of a RecyclerView through BaseQuickAdapter, whose
 * view holder looks up every child view once when the row is inflated. convert fills the texts
 * from the item and picks the payout label and amount from the order status. It also toggles the
 * deposit image, the subsidy note and the red-envelope header, then attaches click listeners for
 * buying again and for opening the order detail. Views are recycled, so each bind sets these
 * visibilities and listeners again for the current item.
 */
package com.dalnolix.business.user.order

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.cy.cy_tools.util.BigDecimalUtils
import com.dalnolix.R

import app.base.util.time.DateFormatter
import app.jump.ImageLoader
import app.order.ui.OrderBuyAgainClickListener
import app.order.ui.OrderCenterRedEnvelopeClickListener
import app.order.ui.OrderIdDetailClickListener

class OrderListAdapter: BaseQuickAdapter<OrderListItem, OrderListAdapter.OrderListViewHolder>(R.layout.recyclerview_order_list) {

    override fun convert(helper: OrderListViewHolder, item: OrderListItem) {
        // Row views must come from a CYBaseActivity context, because the image loader and the
        // click listeners below take that activity.
        val activity = helper.itemView.context as CYBaseActivity

        ImageLoader.loadImage(activity, item.logo ?: "", helper.itemImage)
        helper.nameText.text = item.title
        helper.orderAmountText.text = String.format("实付金额：%s", BigDecimalUtils.bigDecimalToString(item.payamount))
        // paytime is in seconds and is multiplied into milliseconds, so 1500000000 becomes
        // 1500000000000; a null paytime is formatted as 0 ms.
        helper.orderDateText.text = String.format("下单时间：%s", DateFormatter.format((item.paytime ?: 0L) * 1000))
        helper.orderNoText.text = String.format("订单编号：%s", item.orderid)

        // Invalid orders show a fixed zero payout, while pending and arrived orders both show the
        // commission and differ only in the label.
        when (item.status) {
            OrderListFragment.OrderStatus.invalidCode() -> {
                helper.orderStatusText.text = "返现金额："
                helper.rebateAmountText.text = "¥0.00"
            }

            OrderListFragment.OrderStatus.pendingCode() -> {
                helper.orderStatusText.text = "即将到账："
                helper.rebateAmountText.text = "¥" + BigDecimalUtils.bigDecimalToString(item.commission)
            }

            OrderListFragment.OrderStatus.arrivedCode() -> {
                helper.orderStatusText.text = "已经到账："
                helper.rebateAmountText.text = "¥" + BigDecimalUtils.bigDecimalToString(item.commission)
            }
        }

        helper.statusDescText.text = item.description

        if (BigDecimalUtils.isZero(item.deposit_price)) {
            helper.depositImage.visibility = View.GONE
        } else {
            helper.depositImage.visibility = View.VISIBLE
        }

        // A nonzero subsidy shows a note that wraps bigDecimalToString(subsidy) in "(含红包补贴…元)",
        // meaning the payout includes a red-envelope subsidy.
        if (BigDecimalUtils.isZero(item.subsidy)) {
            helper.rebateAdditionText.visibility = View.GONE
        } else {
            helper.rebateAdditionText.visibility = View.VISIBLE
            helper.rebateAdditionText.text = "(含红包补贴${BigDecimalUtils.bigDecimalToString(item.subsidy)}元)"
        }

        // When subsidy_status is true (null counts as false), this shows depositImage with the
        // buy_again drawable and the red-envelope header. It runs after the deposit_price check,
        // so it sets depositImage's final visibility.
        if (item.subsidy_status == true) {
            helper.depositImage.visibility = View.VISIBLE
            helper.depositImage.setImageResource(R.drawable.buy_again)

            helper.headerImage.visibility = View.VISIBLE
            helper.headerImage.setOnClickListener(OrderCenterRedEnvelopeClickListener(activity))
        } else {
            helper.depositImage.visibility = View.GONE

            helper.headerImage.visibility = View.GONE
        }

        // Listeners are rebuilt on every bind with the current item, so a recycled row never acts
        // on the order it showed before; tapping the whole row and tapping the detail button open
        // the same detail.
        helper.buyAgainButton.setOnClickListener(OrderBuyAgainClickListener(item, activity))
        helper.itemView.setOnClickListener(OrderIdDetailClickListener(activity, item))
        helper.detailButton.setOnClickListener(OrderIdDetailClickListener(activity, item))
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): OrderListViewHolder {
        // The layout is inflated against parent with attachToRoot false, so its layout params come
        // from the RecyclerView, which attaches the view itself; the cast requires the parent's
        // context to be an Activity.
        val view = LayoutInflater.from(parent.context as Activity).inflate(R.layout.recyclerview_order_list, parent, false)
        return OrderListViewHolder(view)
    }

    /**
     * Looks up each child view once at construction, so convert can bind without repeated
     * findViewById calls.
     */
    class OrderListViewHolder: BaseViewHolder {

        lateinit var headerImage: ImageView

        lateinit var itemImage: ImageView

        lateinit var depositImage: ImageView

        lateinit var nameText: TextView

        lateinit var orderAmountText: TextView

        lateinit var orderDateText: TextView

        lateinit var orderNoText: TextView

        lateinit var orderStatusText: TextView

        lateinit var rebateAmountText: TextView

        lateinit var rebateAdditionText: TextView

        lateinit var statusDescText: TextView

        lateinit var buyAgainButton: TextView
        lateinit var detailButton: TextView

        constructor(itemView: View): super(itemView) {
            headerImage = itemView.findViewById(R.id.recyclerview_order_list_header)
            itemImage = itemView.findViewById(R.id.recyclerview_order_list_image)
            nameText = itemView.findViewById(R.id.recyclerview_order_list_name)
            orderAmountText = itemView.findViewById(R.id.recyclerview_order_list_order_amount)
            orderDateText = itemView.findViewById(R.id.recyclerview_order_list_order_date)
            depositImage = itemView.findViewById(R.id.recyclerview_order_list_deposit)
            orderNoText = itemView.findViewById(R.id.recyclerview_order_list_order_no)
            orderStatusText = itemView.findViewById(R.id.recyclerview_order_list_order_status)
            rebateAmountText = itemView.findViewById(R.id.recyclerview_order_list_order_status_rebate_amount)
            rebateAdditionText = itemView.findViewById(R.id.item_cashback_rebate_amount_addition)
            statusDescText = itemView.findViewById(R.id.recyclerview_order_list_order_status_desc)

            buyAgainButton = itemView.findViewById(R.id.recyclerview_order_list_buy_again)
            detailButton = itemView.findViewById(R.id.recyclerview_order_list_detail)
        }
    }
}
