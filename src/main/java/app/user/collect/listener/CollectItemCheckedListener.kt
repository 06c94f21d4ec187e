/*
 * Writes a checkbox's checked state into its item's isSelected flag, which the selection observer
 * later reads to decide what to delete. Each item needs its own instance.
 */
package app.user.collect.listener

import android.widget.CompoundButton
import com.dalnolix.business.user.history.HistoryCollectInfoItem

/**
 * 收藏页复选框点击
 */
class CollectItemCheckedListener : CompoundButton.OnCheckedChangeListener {

    private val item: HistoryCollectInfoItem

    constructor(item: HistoryCollectInfoItem) {
        this.item = item
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        item.isSelected = isChecked
    }

}
