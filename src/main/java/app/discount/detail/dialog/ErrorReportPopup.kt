/*
 * A dropdown popup that asks the server for the list of error types as soon as it is built, and
 * posts the type the user picks for the current product. The constructor inflates the layout and
 * keeps its row container. It then requests the error list with an ErrorListSubscriber that holds
 * this popup. addErrorTextView appends an empty, centered 42dp row to that container and returns
 * it for the caller to fill. reportError sends error_id with the product id and hands the reply to
 * an ErrorToastSubscriber.
 */
package app.discount.detail.dialog

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.network.api.ApiManager
import app.network.api.ApiPaths
import com.blankj.utilcode.util.SizeUtils
import com.cy.cy_tools.network.BaseApiManager
import com.dalnolix.R
import com.dalnolix.business.discount.detail.DiscountProductDetailActivity
import com.google.gson.JsonObject

/**
 * 错误上报popup
 */
class ErrorReportPopup(val activity: Activity) : PopupWindow(activity) {

    lateinit var errorContainer : ViewGroup

    init {
        this.height = WindowManager.LayoutParams.WRAP_CONTENT
        this.width = WindowManager.LayoutParams.WRAP_CONTENT
        this.isOutsideTouchable = true
        this.isFocusable = true
        val contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_detail_submit_error, null, false)
        setContentView(contentView)
        //设置PopupWindow背景
        val bgColor = ContextCompat.getColor(activity, android.R.color.transparent)
        this.setBackgroundDrawable(ColorDrawable(bgColor))
        // Assigned before loadErrorInfo, so rows added for the error list find the container
        // ready.
        errorContainer = contentView.findViewById(R.id.dialog_detail_submit_error_container)
        loadErrorInfo()
    }

    // 显示提示框
    override fun showAsDropDown(targetView : View?) {
        // Only the one-argument form is changed: x stays 0 and y is -4dp, so the popup overlaps
        // the bottom edge of the anchor by 4dp.
        super.showAsDropDown(targetView, 0, -SizeUtils.dp2px(4f))
    }

    // 上报错误类型
    fun reportError(type : Int){
        // The host activity must be a DiscountProductDetailActivity; with any other activity this
        // cast throws ClassCastException.
        val productId = (activity as DiscountProductDetailActivity).productId
        val subscriber = ErrorToastSubscriber(this)
        // The body is a JSON object such as {"error_id": type, "id": productId}, sent as a string.
        ApiManager.getInstance().sendHttpRequest(BaseApiManager.RequestMethod.POST, ApiPaths.youhuiAddError, subscriber,
            JsonObject().apply {
                addProperty("error_id", type)
                addProperty("id", productId)
            }.toString())
    }

    fun addErrorTextView() : TextView{
        val textView = TextView(activity)
        textView.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            SizeUtils.dp2px(42f)
        )
        textView.gravity = Gravity.CENTER
        errorContainer.addView(textView)
        return textView
    }

    private fun loadErrorInfo() {
        ApiManager.getInstance().sendHttpRequest(
            BaseApiManager.RequestMethod.POST,
            ApiPaths.CommonPaths.errorList,
            ErrorListSubscriber(this)
        )
    }
}
