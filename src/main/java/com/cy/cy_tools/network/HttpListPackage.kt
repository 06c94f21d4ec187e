/*
 * Generic holder of a nullable list, assignable only within the class.
 */
package com.cy.cy_tools.network

/**
 * 列表数据的封装类
 */
class HttpListPackage<T> {
    var list: List<T>? = null
        private set
}
