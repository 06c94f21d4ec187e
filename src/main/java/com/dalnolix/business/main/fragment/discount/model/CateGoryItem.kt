/*
 * Holds one category node read from a post response, with its parent id and a nested list of child
 * categories of the same type.
 */
package com.dalnolix.business.main.fragment.discount.model

import com.cy.cy_tools.network.PostModelItem

class CateGoryItem : PostModelItem() {
    var id: Long? = null
    var pid: Long? = null
    var name: String? = null
    var image: String? = null
    var son: List<CateGoryItem>? = null
    var is_tag: Int? = null

    override fun toString(): String {
        return "CateGoryItem(id=$id, pid=$pid, name=$name, image=$image, son=$son)"
    }
}
