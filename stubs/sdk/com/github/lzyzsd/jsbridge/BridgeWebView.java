// Stand-in for JsBridge's BridgeWebView (com.github.lzyzsd:jsbridge, not served by any registry
// here). A WebView that keeps the page-callable native handlers by name (messageHandlers, the
// default handler) and sends native-to-page calls as the library does: queued until the page has
// finished loading, then handed to the page's WebViewJavascriptBridge by a javascript: URL.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import d.d.a.a.a_2;
import d.d.a.a.g_2;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BridgeWebView extends WebView {

    /** Native handlers the page can call, by name. */
    public final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    /** Callbacks of native-to-page calls waiting for the page's answer, by callback id. */
    public final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    BridgeHandler defaultHandler = new DefaultHandler();
    /** Messages sent before the page finished loading; null once it has. */
    List<String> startupMessage = new ArrayList<>();
    private long uniqueId = 0;

    public BridgeWebView(Context context) {
        super(context);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void setDefaultHandler(BridgeHandler handler) {
        this.defaultHandler = handler;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) messageHandlers.put(handlerName, handler);
    }

    // The app also calls these under the obfuscated names d.d.a.a.a_2 (BridgeHandler) and g_2
    // (CallBackFunction); they hand on to the real types.
    public void setDefaultHandler(a_2 handler) {
        setDefaultHandler(adapt(handler));
    }

    public void registerHandler(String handlerName, a_2 handler) {
        if (handler != null) registerHandler(handlerName, adapt(handler));
    }

    public void callHandler(String handlerName, String data, g_2 callBack) {
        callHandler(handlerName, data, callBack == null ? null : (CallBackFunction) callBack::a);
    }

    private static BridgeHandler adapt(a_2 handler) {
        return (data, function) -> handler.a(data, function == null ? null : function::onCallBack);
    }

    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        JSONObject message = new JSONObject();
        try {
            if (callBack != null) {
                String callbackId = "JAVA_CB_" + (++uniqueId) + "_" + System.currentTimeMillis();
                responseCallbacks.put(callbackId, callBack);
                message.put("callbackId", callbackId);
            }
            if (data != null) message.put("data", data);
            message.put("handlerName", handlerName);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (startupMessage != null) {
            startupMessage.add(message.toString());
        } else {
            dispatchMessage(message.toString());
        }
    }

    void dispatchMessage(String messageJson) {
        String escaped = messageJson.replace("\\", "\\\\").replace("'", "\\'");
        loadUrl("javascript:WebViewJavascriptBridge._handleMessageFromNative('" + escaped + "');");
    }

    void onPageLoaded() {
        List<String> queued = startupMessage;
        startupMessage = null;
        if (queued != null) for (String m : queued) dispatchMessage(m);
    }
}
