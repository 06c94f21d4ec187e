// Stand-in: the obfuscated name under which the app calls the JsBridge library's BridgeHandler
// (a = handler). BridgeWebView's overloads hand it on to the real type.
package d.d.a.a;

public interface a_2 {
    void a(String data, g_2 callback);
}
