/*
 * Full-screen, non-cancelable privacy agreement dialog shown over a CYBaseActivity. onCreate first
 * makes the window transparent edge to edge. It then fills the layout's text with an HTML notice
 * that includes the app name. Tapping the text opens the agreement page. The agree button stores
 * consent and invokes callBack. The refuse button closes the dialog and finishes the activity.
 * isPrivacyAgreed reads the same stored flag, so callers can decide whether to show the dialog at
 * all.
 */
package app.splash.listener

import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.cy.cy_tools.ui.dialog.CYDialog
import com.dalnolix.R
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SPUtils

class PrivacyAgreementDialog(val activity: CYBaseActivity, val callBack: () -> Unit) : CYDialog(activity, android.R.style.Theme_NoTitleBar) {

    /**
     * Both buttons are set in onCreate from the layout; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mPositiveButton: TextView
    lateinit var mNegativeButton: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and outside taps cannot close the dialog, so the user must pick agree or
        // refuse.
        setCancelable(false)

        val statusColor = ContextCompat.getColor(activity, android.R.color.transparent)

        window?.apply {
            // The light status bar flag exists from API 23; on older versions the status bar icons
            // keep their default look.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }

            BarUtils.transparentStatusBar(this)

            setBackgroundDrawable(ColorDrawable(statusColor))

            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = statusColor
            decorView.setPadding(0, 0, 0, 0)
            decorView.setBackgroundColor(statusColor)
            setBackgroundDrawable(ColorDrawable(statusColor))
            attributes.gravity = Gravity.CENTER

            // The match-parent size stretches the dialog window over the whole screen, so the
            // transparent background covers all of it.
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }

        setContentView(R.layout.dialog_private_agreement)

        // The !! throws if the layout lacks this id; the same holds for both buttons below.
        val contentTv = findViewById<TextView>(R.id.dialog_private_agreement_text)!!

        val styleSpanText =
            """<p>在您注册成为[${activity.getString(R.string.app_name)}]用户的过程中，您需要完成[${activity.getString(R.string.app_name)}]平台的注册流程，点击同意 <font color='#FD5050'>《用户协议和隐私政策》</font>。<br>请您务必审阅阅读签署协议的全部条款，充分理解条款内容后点击【同意】。<br><br>我们会尽全力保障您个人的营私和信息安全。<p>"""

        // Html.fromHtml renders the font tag, so the agreement title appears in color within the
        // plain text.
        contentTv.text = Html.fromHtml(styleSpanText)
        contentTv.setOnClickListener(PrivacyPolicyClickListener(this))

        mPositiveButton = findViewById<TextView>(R.id.dialog_private_agreement_positive_button)!!
        mNegativeButton = findViewById<TextView>(R.id.dialog_private_agreement_negative_button)!!
        mNegativeButton.setOnClickListener(PrivacyRefuseListener(this))
        mPositiveButton.setOnClickListener(PrivacyAgreeListener(this))

    }

    companion object {
        /**
         * Returns false when the key was never written.
         */
        fun isPrivacyAgreed(): Boolean {
            return SPUtils.getInstance().getBoolean("privateAgreementFlag", false)
        }
    }
}
