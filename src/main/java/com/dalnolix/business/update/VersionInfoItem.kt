/*
 * Holds the nullable fields of a version record, filled through the PostModelItem base, covering
 * version number and name, download link, update notes, forced-update flag, online status and
 * channel name.
 */
package com.dalnolix.business.update

import com.cy.cy_tools.network.PostModelItem

class VersionInfoItem : PostModelItem() {
    var version_code: Int? = null

    /**
     * 应用版本
     */
    var version_name: String? = null

    /**
     * 下载地址
     */
    var down_url: String? = null

    /**
     * 更新描述
     */
    var description: String? = null

    /**
     * 更新内容
     */
    var update_log: String? = null

    /**
     * 是否强制更新
     */
    var force_update: Int? = null

    var id: Int? = null

    /**
     * 上线状态
     */
    var status: Int? = null

    /**
     * 渠道名称
     */
    var channel_name: String? = null


}
