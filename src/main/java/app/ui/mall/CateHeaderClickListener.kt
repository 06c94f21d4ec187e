/*
 * Selects a category header in MallCenterFragment. The clicked row's position becomes the
 * adapter's selected position, and the content list is replaced with the clicked item's entries.
 */
package app.ui.mall

import android.view.View
import com.dalnolix.business.main.fragment.MallCenterFragment
import com.dalnolix.business.search.mall.MallCateItem

public class CateHeaderClickListener(adapter: MallCenterFragment.CateHeaderAdapter, holder: MallCenterFragment.CateHeaderAdapter.CateHeaderViewHolder, item: MallCateItem) : View.OnClickListener {
    private val adapter: MallCenterFragment.CateHeaderAdapter = adapter
    private val holder: MallCenterFragment.CateHeaderAdapter.CateHeaderViewHolder = holder
    private val item: MallCateItem = item

    public override fun onClick(v: View?) {
        // The position is read at click time, not bind time, so it reflects where the holder
        // currently sits.
        val pos: Int = holder.getAdapterPosition()
        adapter.selectedPosition = pos
        // Rebinding every row lets both the previously selected row and the new one redraw.
        adapter.notifyDataSetChanged()
        adapter.fragment.cateContentAdapter.setNewData(item.list)
    }
}
