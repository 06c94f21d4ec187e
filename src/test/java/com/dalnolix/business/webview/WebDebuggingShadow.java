package com.dalnolix.business.webview;

import android.webkit.WebView;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Robolectric's WebView, keeping what the app last set for remote debugging of web contents. */
@Implements(WebView.class)
public class WebDebuggingShadow extends ShadowWebView {
    public static Boolean enabled;

    @Implementation
    public static void setWebContentsDebuggingEnabled(boolean on) {
        enabled = on;
    }
}
