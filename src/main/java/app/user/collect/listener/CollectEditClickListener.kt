/*
 * Toggles the collect screen's multi-select mode on click. It posts the inverse of the view
 * model's current isMultiSelect to its LiveData, and observers of that LiveData react to the new
 * value.
 */
package app.user.collect.listener

import android.view.View
import com.dalnolix.business.user.collect.CollectActivity

/**
 * 编辑状态
 */
class CollectEditClickListener : View.OnClickListener {

    private val activity: CollectActivity

    constructor(activity: CollectActivity) {
        this.activity = activity
    }

    override fun onClick(v: View?) {
        activity.multiSelectStatusViewModel.multiSelectLiveData.postValue(!activity.multiSelectStatusViewModel.isMultiSelect)
    }

}
