// Stand-in: the obfuscated name under which the app calls the JsBridge library's CallBackFunction
// (a = onCallBack).
package d.d.a.a;

public interface g_2 {
    void a(String data);
}
