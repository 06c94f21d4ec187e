package app.webview.jsbridge

import d.d.a.a.g_2

/**
 * Callback that ignores whatever data the JS side returns.
 */
object EmptyJsCallback : g_2 {
    override fun a(data: String?) {}
}
