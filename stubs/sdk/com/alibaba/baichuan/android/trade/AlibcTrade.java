// Stand-in for Alibaba Baichuan trade SDK's AlibcTrade (not served by any registry here).
// openByUrl records the URL it was asked to open and opens it the way a phone without the SDK's
// Taobao hand-over would: in the given WebView, else with an ACTION_VIEW intent (Taobao app or
// browser). It reports no trade result.
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;

import java.util.Map;

public class AlibcTrade {

    /** The last URL openByUrl was given, null before any call. */
    public static volatile String lastUrl;

    public static int openByUrl(Activity activity, String identity, String url, WebView webView,
                                WebViewClient webViewClient, WebChromeClient webChromeClient,
                                AlibcShowParams showParams, Object taokeParams,
                                Map<String, String> trackParams, AlibcTradeCallback callback) {
        lastUrl = url;
        if (webView != null) {
            if (webViewClient != null) webView.setWebViewClient(webViewClient);
            if (webChromeClient != null) webView.setWebChromeClient(webChromeClient);
            webView.loadUrl(url);
            return 0;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return 0;
        } catch (RuntimeException e) {
            if (callback != null) callback.onFailure(-1, String.valueOf(e.getMessage()));
            return -1;
        }
    }
}
