package com.cy.cy_tools.network

import com.google.gson.Gson
import com.google.gson.JsonElement

/**
 * 解析json的工具
 */
object ParseJsonUtils {

    val gson: Gson = Gson()

    /**
     * A JSON array (or JSON null, giving an empty list) parsed into a list of [clazz].
     */
    fun <T> jsonToList(json: JsonElement?, clazz: Class<T>): ArrayList<T> {
        val list = ArrayList<T>()
        if (json == null || !json.isJsonArray) {
            return list
        }
        json.asJsonArray.forEach { list.add(gson.fromJson(it, clazz)) }
        return list
    }
}
