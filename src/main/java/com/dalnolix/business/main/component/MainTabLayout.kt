/*
 * A TabLayout whose tabs each get a custom view inflated from component_tab_item_layout. The tab's
 * title is the name of the category at the same position in categoryList. categoryList must
 * therefore hold at least as many entries as tabs before any tab is added.
 */
package com.dalnolix.business.main.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.dalnolix.R
import com.dalnolix.business.main.fragment.discount.model.CateGoryItem
import com.google.android.material.tabs.TabLayout

class MainTabLayout : TabLayout {

    /**
     * This starts empty, so adding a tab before it is assigned throws IndexOutOfBoundsException.
     */
    var categoryList : List<CateGoryItem> = mutableListOf()

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    class TabItemViewHolder(itemView: View) {
        val iconView: ImageView = itemView.findViewById(R.id.component_tab_item_icon);
        val titleView: TextView = itemView.findViewById(R.id.component_tab_item_title);

        companion object TabItemFactory {
            /**
             * The view is inflated unattached, because the TabLayout itself places it through the
             * tab's custom view.
             */
            fun inflateItem(context: Context, parent: ViewGroup): View {
                val itemView =
                    LayoutInflater.from(context).inflate(R.layout.component_tab_item_layout, parent, false)
                return itemView;
            }
        }
    }

    /**
     * position indexes categoryList directly, and only the title is filled in, never the icon
     * view.
     */
    override fun addTab(tab: Tab, position: Int, setSelected: Boolean) {
        val itemView = TabItemViewHolder.inflateItem(context, this)
        val itemViewHolder = TabItemViewHolder(itemView)
        itemViewHolder.titleView.text = categoryList[position].name
        // The custom view is set before super.addTab, so the tab already carries it when it is
        // added.
        tab.customView = itemView
        super.addTab(tab, position, setSelected)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )
}
