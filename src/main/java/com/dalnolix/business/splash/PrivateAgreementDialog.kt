/*
 * Shows a non-cancelable agreement dialog on the splash screen and passes this dialog to listener
 * objects that handle clicks on the agreement text and on the two buttons. The companion reads the
 * stored acceptance flag.
 */
package com.dalnolix.business.splash

import android.os.Bundle
import android.text.Html
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import app.util.SpUtil
import base.app.splash.listener.AgreementTextClickListener
import base.app.splash.listener.NegativeClickListener
import base.app.splash.listener.PositiveClickListener
import com.dalnolix.R

class PrivateAgreementDialog(
    /**
     * 获取当前activity
     *
     * @return activity
     */
    val activity: SplashActivity,
    /**
     * 获取回调函数
     *
     * @return callBack
     */
    val callBack: () -> Unit
) :
    AlertDialog(activity) {

    private lateinit var mPositiveButton: TextView
    private lateinit var mNegativeButton: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and outside taps do not dismiss the dialog.
        setCancelable(false)

        // Removing the decor padding and background lets the custom layout fill the window without
        // the default dialog frame.
        if (window != null) {
            val transparentColor =
                ContextCompat.getColor(activity, android.R.color.transparent)
            window.decorView.setPadding(0, 0, 0, 0)
            window.decorView.setBackgroundColor(transparentColor)
        }
        // The layout must be set before the lookups below, which would otherwise return null and
        // make the !! throw.
        setContentView(R.layout.custom_private_agreement)

        val dialogContent = findViewById<TextView>(R.id.private_agreement_text)!!
        dialogContent.text =
            Html.fromHtml("<p>在您注册成为[示例商城]用户的过程中，您需要完成[示例商城]平台的注册流程，点击同意 <font color='#FD5050'>《用户协议和隐私政策》</font>。<br>请您务必审阅阅读签署协议的全部条款，充分理解条款内容后点击【同意】。<br><br>我们会尽全力保障您个人的营私和信息安全。<p>")
        dialogContent.setOnClickListener(AgreementTextClickListener(this))

        // These lateinit fields are only assigned here, so reading them before onCreate throws.
        mPositiveButton = findViewById<TextView>(R.id.positive_button)!!
        mNegativeButton = findViewById<TextView>(R.id.negative_button)!!
        mNegativeButton.setOnClickListener(NegativeClickListener(this))
        mPositiveButton.setOnClickListener(PositiveClickListener(this))

    }

    /**
     * 是否合规
     *
     * @return 是否合规
     */
    companion object AgreementFlags {
        /**
         * Returns false when no value has been stored under this key.
         */
        fun isPrivateAgreementAccepted(): Boolean =
            SpUtil.getBoolean("privateAgreementFlag", false)
    }

}
