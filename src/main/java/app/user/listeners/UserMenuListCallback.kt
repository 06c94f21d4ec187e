/*
 * Subscriber that rebuilds the user center menu area. It clears the area, then adds and binds a
 * new holder for each returned entry, so a null list leaves the area empty. Nothing changes when
 * the fragment has no activity.
 */
package app.user.listeners

import com.cy.cy_tools.network.HttpListPackage
import com.cy.cy_tools.network.NetResponse
import com.cy.cy_tools.network.ParseJsonUtils
import com.dalnolix.business.main.fragment.user.UserCenterFragment
import com.dalnolix.business.main.fragment.user.UserMenuItem
import app.network.api.CommonSubscriber

/**
 *  用户菜单列表
 *
 */
class UserMenuListCallback(val fragment: UserCenterFragment) : CommonSubscriber<HttpListPackage<UserMenuItem>>() {
    override fun onNext(netResponse: NetResponse<HttpListPackage<UserMenuItem>>) {
        val list: List<UserMenuItem> = netResponse.data?.list ?: arrayListOf()

        fragment.thisActivity?.also { it ->

            // 先清空
            fragment.flexArea.removeAllViews()

            for (item in list) {
                // 往里面插入
                val cp: UserMenuItem = ParseJsonUtils.gson.run {
                    // Each item is round-tripped through the shared Gson instance, so the holder
                    // binds a separate copy rather than the object from the response.
                    fromJson((ParseJsonUtils.gson.toJsonTree(item)), UserMenuItem::class.java)
                }

                val holder = UserMenuItemHolder.Factory.create(it, fragment.flexArea)
                fragment.flexArea.addView(holder.itemView)
                holder.bind(cp)
            }
        }
    }

}
