/*
 * Observes the multi-select flag and sets the toolbar's right text, showing 删除 (delete) while
 * selecting and 编辑 (edit) otherwise.
 */
package app.user.collect.listener

import androidx.lifecycle.Observer
import com.dalnolix.business.user.collect.CollectActivity

/**
 * 编辑按钮文字状态监听
 */
class CollectEditTextObserver : Observer<Boolean> {

    private val activity: CollectActivity

    constructor(activity: CollectActivity) {
        this.activity = activity
    }

    override fun onChanged(t: Boolean?) {
        // A null value throws here, so the LiveData must only ever carry true or false.
        if (t!!) {
            activity.mToolbarComponent.mRightText.text = "删除"
        } else {
            activity.mToolbarComponent.mRightText.text = "编辑"
        }

    }
}
