// Stand-in: the obfuscated name under which the app calls the JsBridge library's DefaultHandler.
// It implements only a_2, so setDefaultHandler(h_2()) picks one overload; it hands on to DefaultHandler.
package d.d.a.a;

import com.github.lzyzsd.jsbridge.DefaultHandler;

public class h_2 implements a_2 {
    @Override
    public void a(String data, g_2 callback) {
        new DefaultHandler().handler(data, callback == null ? null : callback::a);
    }
}
