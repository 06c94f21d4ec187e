/*
 * Data model for one user menu entry: title, icon, path, id, type and an is_login integer, all
 * nullable.
 */
package com.dalnolix.business.main.fragment.user

import com.cy.cy_tools.network.PostModelItem

class UserMenuItem : PostModelItem() {
    var title: String? = null
    var icon: String? = null
    var path: String? = null
    var id: Long? = null
    var type: String? = null
    var is_login : Int? = null
}
