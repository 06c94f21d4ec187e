/*
 * Handles the positive button of the clear-history confirmation: it closes the dialog, clears the
 * stored mall search history, then redraws the owning fragment's list.
 */
package app.search.mall.listener

import android.content.DialogInterface
import com.dalnolix.business.search.mall.MallSearchHistoryFragment

class ClearHistoryConfirmListener(val owner: ClearHistoryDialogListener) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        MallSearchHistoryFragment.clear()
        owner.fragment.refreshHistory()
    }

}
