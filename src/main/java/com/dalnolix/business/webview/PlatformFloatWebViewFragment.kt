/*
 * Extends WebViewFragment with a floating bar above the web content. onCreateView lets the base
 * build its view, then swaps mWebContainer for a freshly inflated component_webview layout.
 * bindView fills the bar text and its click handler from the WebFloatItem that newInstance stores
 * in the arguments.
 */
package com.dalnolix.business.webview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.webview.jsbridge.WebFloatOpenClick
import com.cy.cy_tools.R

/**
 * 带悬浮条的 WebView 页面
 */
class PlatformFloatWebViewFragment : WebViewFragment() {
    private lateinit var mFloatBar: View
    private lateinit var mFloatText: TextView
    private lateinit var mFloatIcon: View

    override fun bindView(view: View) {
        super.bindView(view)
        // With no activity available, the bar is left unbound and has no text or click handler.
        val activity = getThisActivity() ?: return
        mFloatBar = view.findViewById(R.id.component_web_content_float_bar)
        mFloatText = view.findViewById(R.id.component_web_content_float_text)
        mFloatIcon = view.findViewById(R.id.component_web_content_float_icon)
        // The cast is to a non-null type, so the arguments must hold the item. newInstance always
        // puts it there.
        val floatItem = arguments?.getSerializable("webFloatItem") as WebViewActivity.WebFloatItem
        mFloatText.text = floatItem.barText
        mFloatBar.setOnClickListener(WebFloatOpenClick(activity, floatItem))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = super.onCreateView(inflater, container, savedInstanceState)
        // Relies on the base onCreateView having set mContentView and mWebContainer. The old
        // container is removed so only the new one stays in mContentView.
        mContentView.removeView(mWebContainer)
        mWebContainer = inflater.inflate(R.layout.component_webview, mContentView, false) as ViewGroup
        mContentView.addView(mWebContainer)
        return root
    }

    companion object {
        fun newInstance(webFloatItem: WebViewActivity.WebFloatItem): WebViewFragment {
            val fragment = PlatformFloatWebViewFragment()
            val args = Bundle()
            // The item's url goes in as a separate string, next to the whole item.
            args.putString("webviewUrl", webFloatItem.url)
            args.putSerializable("webFloatItem", webFloatItem)
            fragment.arguments = args
            return fragment
        }
    }
}
