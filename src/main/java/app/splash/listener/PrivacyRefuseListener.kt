/*
 * Refusing closes the dialog and finishes its activity without storing any consent flag.
 */
package app.splash.listener

import android.view.View

class PrivacyRefuseListener(val dialog: PrivacyAgreementDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
        dialog.activity.finish()
    }

}
