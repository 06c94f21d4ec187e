/*
 * When invoked, builds a RebateDetailDialog for the given item, routes the dialog's callback to
 * the activity's handleBuyClick, then shows the dialog and returns it.
 */
package com.dalnolix.business.discount.detail

import com.dalnolix.business.discount.detail.model.DiscountProductDetailItem

import app.discount.detail.dialog.RebateDetailDialog

class ShowDescRebateDialog(val activity: DiscountProductDetailActivity,private val detailItem: DiscountProductDetailItem) :
    () -> RebateDetailDialog {
    override fun invoke(): RebateDetailDialog {
        val rebateDetailDialog = RebateDetailDialog(activity.getThisActivity(), detailItem).apply {setCallBack { activity.handleBuyClick() } }
        rebateDetailDialog.show()
        return rebateDetailDialog
    }

}
