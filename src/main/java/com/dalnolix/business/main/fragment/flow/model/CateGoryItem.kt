/*
 * Holds one category node with optional id, parent id, name, image and a son list of child
 * categories, forming a tree; toString prints every field.
 */
package com.dalnolix.business.main.fragment.flow.model

import com.cy.cy_tools.network.PostModelItem

class CateGoryItem: PostModelItem() {
    override fun toString(): String {
        return "CateGoryItem(id=$id, pid=$pid, name=$name, image=$image, son=$son)"
    }

    var id: Long? = null
    var pid: Long? = null
    var name: String? = null
    var image: String? = null
    var son: List<CateGoryItem>? = null

}
