package com.cy.cy_tools.network

import okhttp3.RequestBody

/**
 * 客户端发送给服务器的请求体基类，[content] 为请求体内容
 */
abstract class DRequestBody(val content: String) : RequestBody()
