package com.dalnolix.business.splash.private_

import android.content.Intent
import android.os.Bundle
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.business.main.MainActivity
import app.splash.listener.PrivacyAgreementDialog

class PrivateActivity : CYBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        checkPrivateStatus()
    }

    /**
     * Runs again from the dialog's callback, so MainActivity opens only once
     * PrivacyAgreementDialog.isPrivacyAgreed() is true; until then the dialog is shown again.
     */
    private fun checkPrivateStatus() {
        if (PrivacyAgreementDialog.isPrivacyAgreed()) {
            startActivity(Intent(thisActivity, MainActivity::class.java))
            finish()
        } else {
            PrivacyAgreementDialog(this) {
                checkPrivateStatus()
            }.show()
        }
    }
}
