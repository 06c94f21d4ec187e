// Stand-in for JsBridge's BridgeWebView (com.github.lzyzsd:jsbridge, not served by any registry
// here), in both directions. A WebView that keeps the page-callable native handlers by name
// (messageHandlers, the default handler) and, when a page has finished loading, gives it the page
// side of the bridge (PAGE_SCRIPT, this stand-in's own). The page's messages come as links
// MESSAGE_URL + the message as URI-encoded JSON, which BridgeWebViewClient hands to
// handleMessageUrl: a call {handlerName, data, callbackId} goes to its handler (else the default
// one), whose answer goes back to the page's callback; an answer {responseId, responseData} to a
// native call goes to its responseCallbacks entry. Native-to-page messages are queued until the
// page has finished loading, then handed to the page's WebViewJavascriptBridge by a javascript: URL.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BridgeWebView extends WebView {

    /** The start of the links by which the page's script hands the native side a message. */
    static final String MESSAGE_URL = "jb://message/";
    /**
     * The page side: WebViewJavascriptBridge.callHandler(name, data, callback) and
     * registerHandler(name, handler) for the page, _handleMessageFromNative(json) for the native
     * side, and the event WebViewJavascriptBridgeReady. Each message goes out in a frame of its own,
     * so that none is lost when several are sent at once.
     */
    static final String PAGE_SCRIPT = """
            (function () {
              if (window.WebViewJavascriptBridge) return;
              var handlers = {}, callbacks = {}, next = 0;
              function send(message) {
                var frame = document.createElement('iframe');
                frame.style.display = 'none';
                frame.src = '%s' + encodeURIComponent(JSON.stringify(message));
                document.documentElement.appendChild(frame);
                setTimeout(function () { frame.parentNode.removeChild(frame); }, 0);
              }
              window.WebViewJavascriptBridge = {
                registerHandler: function (name, handler) { handlers[name] = handler; },
                callHandler: function (name, data, callback) {
                  var message = {handlerName: name, data: data};
                  if (callback) {
                    message.callbackId = 'JS_CB_' + (++next);
                    callbacks[message.callbackId] = callback;
                  }
                  send(message);
                },
                _handleMessageFromNative: function (json) {
                  var message = JSON.parse(json);
                  if (message.responseId) {
                    var callback = callbacks[message.responseId];
                    delete callbacks[message.responseId];
                    if (callback) callback(message.responseData);
                    return;
                  }
                  var respond = function (data) {
                    if (message.callbackId) send({responseId: message.callbackId, responseData: data});
                  };
                  var handler = handlers[message.handlerName];
                  if (handler) handler(message.data, respond); else respond();
                }
              };
              document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));
            })();
            """.formatted(MESSAGE_URL);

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

    /** Takes a message link of the page's script; false for any other link. */
    boolean handleMessageUrl(String url) {
        if (url == null || !url.startsWith(MESSAGE_URL)) return false;
        JSONObject message;
        try {
            message = new JSONObject(Uri.decode(url.substring(MESSAGE_URL.length())));
        } catch (JSONException e) {
            return true;
        }
        String responseId = message.optString("responseId");
        if (!responseId.isEmpty()) {
            CallBackFunction callback = responseCallbacks.remove(responseId);
            if (callback != null) callback.onCallBack(message.isNull("responseData") ? null : message.optString("responseData"));
            return true;
        }
        String callbackId = message.optString("callbackId");
        BridgeHandler handler = messageHandlers.get(message.optString("handlerName"));
        (handler != null ? handler : defaultHandler).handler(message.isNull("data") ? null : message.optString("data"), data -> {
            if (callbackId.isEmpty()) return;
            JSONObject answer = new JSONObject();
            try {
                answer.put("responseId", callbackId);
                if (data != null) answer.put("responseData", data);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            dispatchMessage(answer.toString());
        });
        return true;
    }

    void onPageLoaded() {
        evaluateJavascript(PAGE_SCRIPT, null);
        List<String> queued = startupMessage;
        startupMessage = null;
        if (queued != null) for (String m : queued) dispatchMessage(m);
    }
}
