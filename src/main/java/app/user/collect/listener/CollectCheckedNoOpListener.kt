/*
 * One shared checked-change listener that ignores every toggle, so a checkbox bound to it changes
 * no item's selection.
 */
package app.user.collect.listener

import android.widget.CompoundButton

/**
 * 复选框会选空方法
 */
object CollectCheckedNoOpListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
    }
}
