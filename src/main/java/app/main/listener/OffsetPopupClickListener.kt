/*
 * On click, opens a category dialog over the given items with the view pager's current page
 * preselected. Picking an entry switches the pager without animation.
 */
package app.main.listener

import android.view.View
import com.dalnolix.business.main.fragment.discount.CategoryPopupHost
import com.google.android.material.appbar.AppBarLayout
import com.dalnolix.business.main.fragment.discount.model.CateGoryItem

class OffsetPopupClickListener(private val items: List<CateGoryItem>,
                               private val bindingCallback: CategoryPopupHost) :
    View.OnClickListener {
    override fun onClick(view: View) {
        val clz: Class<*> = AppBarLayout::class.java
        // Reads AppBarLayout's private currentOffset field by reflection and hands its value to
        // the dialog; getDeclaredField throws NoSuchFieldException if the class has no such field.
        val field = clz.getDeclaredField("currentOffset")
        field.isAccessible = true
        val offset = field[bindingCallback.fragment.appBarLayout] as Int
        CategoryDialog(bindingCallback.activity, items,
                bindingCallback.fragment.viewPager.currentItem,
                { i: Int -> bindingCallback.fragment.viewPager.setCurrentItem(i, false) }
                , offset).show()
    }

}
