/*
 * Reacts to the multi-select flag for a collect or history fragment. When the flag turns on, every
 * item's isSelected is cleared. When it turns off, the ids of the selected items are passed to the
 * fragment's deleteItems. In both cases, the adapter then redraws all rows.
 */
package app.user.collect.listener

import androidx.lifecycle.Observer
import com.dalnolix.business.user.collect.BaseCollectAndHistoryFragment
import com.dalnolix.business.user.history.HistoryCollectInfoItem

/**
 * 选项观察者
 */
class CollectSelectionObserver : Observer<Boolean> {

    private val fragment: BaseCollectAndHistoryFragment

    constructor(fragment: BaseCollectAndHistoryFragment) {
        this.fragment = fragment
    }

    override fun onChanged(t: Boolean?) {
        if (t!!) {
            for (historyCollectInfoItem in fragment.mAdapter.data) {
                historyCollectInfoItem.isSelected = false
            }
        } else {
            val selectList: List<HistoryCollectInfoItem> = fragment.mAdapter.data
                    .filter { historyCollectInfoItem -> historyCollectInfoItem.isSelected }
            // An item with a null id is sent as 0. If two items are selected and one has no id,
            // the list is [id, 0].
            fragment.deleteItems(selectList.map { historyCollectInfoItem -> historyCollectInfoItem.id ?: 0L })
        }
        fragment.mAdapter.notifyDataSetChanged()

    }
}
