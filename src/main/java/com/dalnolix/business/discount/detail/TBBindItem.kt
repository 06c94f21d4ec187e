/*
 * Extends PostModelItem with a nullable bind status, a URL and content text.
 */
package com.dalnolix.business.discount.detail

import com.cy.cy_tools.network.PostModelItem

class TBBindItem : PostModelItem() {
    var tb_bind_status: Int? = null
    var url: String? = null
    var content: String? = null
}
