// Stand-in: the minified name under which the app calls Huawei AGConnect's AGConnectServicesConfig
// (a(Context) = fromContext, a(b_2) = overlayWith). Hands on to the AGConnectServicesConfig stand-in.
package d.f.a.a;

import android.content.Context;

import com.huawei.agconnect.config.AGConnectServicesConfig;

public class a_2 {

    private final AGConnectServicesConfig config;

    private a_2(AGConnectServicesConfig config) {
        this.config = config;
    }

    public static a_2 a(Context context) {
        return new a_2(AGConnectServicesConfig.fromContext(context));
    }

    public void a(b_2 input) {
        config.overlayWith(input);
    }
}
