/*
 * Holds a user's profile, score and token fields as a model mapped to JSON by Gson. parseJson
 * reads it and toJsonString writes it back through the same shared ParseJsonUtils.gson instance,
 * so the property names also serve as the JSON keys. Two nested wrappers map responses that nest
 * the user object beside a new_people_status flag.
 */
package com.dalnolix.business.user.model

import com.cy.cy_tools.network.ParseJsonUtils
import com.cy.cy_tools.network.PostModelItem

class UserInfoItem: PostModelItem() {

    companion object {
        /**
         * Gson fills fields by name, so keys such as user_id or expires_in must match the property
         * names exactly, and JSON keys not declared here are dropped.
         */
        fun parseJson(json: String): UserInfoItem {
            return ParseJsonUtils.gson.fromJson(json, UserInfoItem::class.java)
        }
    }

    var id: Long? = null
    var username: String? = null
    var nickname: String? = null
    var mobile: String? = null
    var avatar: String? = null
    var score: Long? = null
    var token: String? = null
    var user_id: Long? = null
    var createtime: Long? = null
    var expiretime: Long? = null
    var expires_in: Long? = null
    var new_people_status: Boolean? = null

    //淘宝授权
    var tb_bind_status: Int? = null

    fun toJsonString(): String {
        return ParseJsonUtils.gson.toJson(this)
    }

    /**
     * The two wrappers differ only in the key that holds the user: "userinfo" here, "info" in
     * InfoPackage.
     */
    class UserInfoPackage: PostModelItem() {
        var new_people_status: Boolean? = null
        var userinfo: UserInfoItem? = null
    }

    class InfoPackage: PostModelItem() {
        var new_people_status: Boolean? = null
        var info: UserInfoItem? = null
    }

    override fun toString(): String {
        return "UserInfoItem(id=$id, username=$username, nickname=$nickname, mobile=$mobile, avatar=$avatar, score=$score, token=$token, user_id=$user_id, createtime=$createtime, expiretime=$expiretime, expires_in=$expires_in"
    }
}
