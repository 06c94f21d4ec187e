/*
 * Toggles the history screen's multi-select mode on click. It posts the inverse of the view
 * model's current isMultiSelect to its LiveData, and observers of that LiveData then react to the
 * new value.
 */
package app.user.history.listener

import android.view.View
import com.dalnolix.business.user.history.HistoryActivity

/**
 * 编辑按钮
 */
class HistoryEditClickListener : View.OnClickListener {

    private val activity: HistoryActivity

    constructor(activity: HistoryActivity) {
        this.activity = activity
    }

    override fun onClick(v: View?) {
        activity.multiSelectStatusViewModel.multiSelectLiveData.postValue(!activity.multiSelectStatusViewModel.isMultiSelect)
    }

}
