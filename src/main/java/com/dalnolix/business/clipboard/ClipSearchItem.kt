package com.dalnolix.business.clipboard

import com.cy.cy_tools.network.PostModelItem

/**
 * All fields are nullable and start as null, so absent values stay null.
 */
class ClipSearchItem : PostModelItem() {
    var title: String? = null
    var user_type: Int? = null
    var is_show: Boolean? = null
    var tpwd: String? = null
}
