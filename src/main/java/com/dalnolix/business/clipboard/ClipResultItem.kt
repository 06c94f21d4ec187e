package com.dalnolix.business.clipboard

import com.cy.cy_tools.network.PostModelItem

class ClipResultItem : PostModelItem() {
    var type: String? = null
    var data: Any? = null

    /**
     * Every field is nullable; a missing value arrives as null.
     */
    class ClipSearchItem : PostModelItem() {
        var tpwd: String? = null
        var is_show: Boolean? = null
        var user_type: Int? = null
        var title: String? = null
    }
}
