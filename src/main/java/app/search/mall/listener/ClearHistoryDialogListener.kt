package app.search.mall.listener

import android.app.AlertDialog
import android.view.View
import com.dalnolix.business.search.mall.MallSearchHistoryFragment

class ClearHistoryDialogListener(val fragment: MallSearchHistoryFragment) : View.OnClickListener {
    /**
     * Asks for confirmation first; only the positive button clears history, the negative one just
     * dismisses.
     */
    override fun onClick(v: View?) {
        AlertDialog.Builder(fragment.thisActivity)
            .setTitle(fragment.getString(2131755217))
            .setMessage(fragment.getString(2131755147))
            .setPositiveButton(fragment.getString(2131755274), ClearHistoryConfirmListener(this))
            .setNegativeButton(fragment.getString(2131755256), DismissDialogListener)
            .create()
            .show()

    }
}
