/*
 * Holds one search tab's title and user_type, both nullable, with a readable toString.
 */
package com.dalnolix.business.search

import com.cy.cy_tools.network.PostModelItem

class SearchTabItem : PostModelItem() {
    var user_type: Int? = null
    var title: String? = null
    override fun toString(): String {
        return "SearchTabItem(title=$title, user_type=$user_type)"
    }
}
