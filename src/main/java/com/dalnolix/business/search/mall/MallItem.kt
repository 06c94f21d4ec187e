/*
 * Holds one mall entry's display and navigation data: image, title, button text, highest rebate,
 * category and URLs, all nullable until filled.
 */
package com.dalnolix.business.search.mall

import com.cy.cy_tools.network.PostModelItem

class MallItem : PostModelItem() {

    var id: Int? = null
    var image: String? = null
    var title: String? = null
    var buttion_text: String? = null
    var max_rebate: Float? = null
    var cate_id: String? = null
    var url: String? = null
    var channel_url: String? = null
    var open_style: String? = null

}
