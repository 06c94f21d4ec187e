/*
 * Nullable category holder: a cate_id, a name and its list of MallItem entries.
 */
package com.dalnolix.business.search.mall

import com.cy.cy_tools.network.PostModelItem

class MallCateItem : PostModelItem() {
    var cate_id: Int? = null
    var name: String? = null
    var list: ArrayList<MallItem>? = null
}
