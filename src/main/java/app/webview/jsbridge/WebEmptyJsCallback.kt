package app.webview.jsbridge

import d.d.a.a.g_2

/**
 * Stateless singleton callback; incoming data is dropped.
 */
object WebEmptyJsCallback: g_2 {
    override fun a(data: String?) {}
}
