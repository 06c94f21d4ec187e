/*
 * Dialog that loads the red envelope URL into a WebView and closes from its close button.
 */
package app.order.ui

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import androidx.core.content.ContextCompat
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.cy.cy_tools.ui.dialog.CYDialog
import com.dalnolix.R

class RedEnvelopeDialog(val activity : CYBaseActivity, val redEnvelopeUrl : String):CYDialog(activity){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A transparent window background and status bar let the page show without the dialog's
        // default frame. If there is no window, this styling is skipped.
        val transparent = ContextCompat.getColor(activity, android.R.color.transparent)

        val win = window
        if (win != null) {
            win.setBackgroundDrawable(ColorDrawable(transparent))
            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            win.statusBarColor = transparent
            win.decorView.setPadding(0, 0, 0, 0)
            val lp = win.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
        }

        setContentView(R.layout.order_center_red_envelope_dialog)
        // The layout must contain views with the framework ids closeButton and extractArea. The
        // close button dismisses through DialogDismissClickListener.
        findViewById<View>(android.R.id.closeButton).setOnClickListener(DialogDismissClickListener(this))
        findViewById<WebView>(android.R.id.extractArea).loadUrl(redEnvelopeUrl)
    }

    override fun show() {
        // An empty URL makes show do nothing, so the dialog never appears for it.
        if(redEnvelopeUrl.isNotEmpty()){
            super.show()
        }
    }
}
