/*
 * View holder for one menu entry in the user center. The factory inflates the entry layout without
 * attaching it, and bind fills in the icon and title and wires the click listener. The caller adds
 * the view to the parent itself, as UserMenuListCallback does before binding.
 */
package app.user.listeners

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.R
import com.dalnolix.business.main.fragment.user.UserMenuItem
import app.jump.ImageLoader

// 菜单元素item
class UserMenuItemHolder(val itemView: View) {

    val icon: ImageView = itemView.findViewById(R.id.component_user_center_business_item_icon)
    val name: TextView = itemView.findViewById(R.id.component_user_center_business_item_name)

    /**
     * The icon's context is cast to CYBaseActivity, which the click listener needs. A missing icon
     * url is passed to the image loader as an empty string.
     */
    fun bind(userMenuItem: UserMenuItem) {
        (icon.context as CYBaseActivity?)?.also { it ->
            ImageLoader.loadImage(it, userMenuItem.icon ?: "", icon)
            name.text = userMenuItem.title
            itemView.setOnClickListener(
                UserMenuItemClickListener(
                    userMenuItem,
                    it
                )
            )
        }
    }

    companion object Factory {
        fun create(
            activity: Activity,
            parent: ViewGroup,
        ): UserMenuItemHolder {
            val view = LayoutInflater.from(activity).inflate(
                R.layout.item_fragment_user_center_business,
                parent,
                false
            )
            return UserMenuItemHolder(view)
        }
    }
}
