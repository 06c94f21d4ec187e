/*
 * Holds one server reply: code, message, time and a typed data payload.
 */
package com.cy.cy_tools.network

open class NetResponse<T> {
    var code: Int? = null
    var msg: String? = null
    var time: String? = null
    var data: T? = null

    /**
     * The data property already generates a JVM getData getter, so this method is renamed to
     * dataOf.
     */
    @JvmName("dataOf")
    fun getData(): T? = data
    override fun toString(): String {
        return "NetResponse(code=$code, msg=$msg, time=$time, data=$data)"
    }
}
