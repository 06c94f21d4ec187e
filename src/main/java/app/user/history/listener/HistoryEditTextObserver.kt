/*
 * Observes the history multi-select flag and sets the toolbar's right text, showing 删除 (delete)
 * while selecting and 编辑 (edit) otherwise.
 */
package app.user.history.listener

import androidx.lifecycle.Observer
import com.dalnolix.business.user.history.HistoryActivity

/**
 * 编辑的文字状态
 */
class HistoryEditTextObserver : Observer<Boolean> {

    private val activity: HistoryActivity

    constructor(activity: HistoryActivity) {
        this.activity = activity
    }

    override fun onChanged(t: Boolean?) {
        // The value is force-unwrapped, so a null posted to the LiveData throws here.
        if (t!!) {
            activity.mToolbarComponent.mRightText.text = "删除"
        } else {
            activity.mToolbarComponent.mRightText.text = "编辑"
        }
    }

}
