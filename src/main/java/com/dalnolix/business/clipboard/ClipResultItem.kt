/*
 * PostModelItem with a nullable type string and an untyped data payload.
 */
package com.dalnolix.business.clipboard

import com.cy.cy_tools.network.PostModelItem

class ClipResultItem : PostModelItem() {
    var type: String? = null
    var data: Any? = null
}
