// Stand-in for Huawei AGConnect core's AGConnectServicesConfig (not served by any registry here).
// overlayWith reads the supplied configuration JSON and keeps it as the app's AGConnect config.
package com.huawei.agconnect.config;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AGConnectServicesConfig {

    private static final AGConnectServicesConfig instance = new AGConnectServicesConfig();

    private String json;

    public static AGConnectServicesConfig fromContext(Context context) {
        return instance;
    }

    public void overlayWith(LazyInputStream input) {
        InputStream in = input.open();
        if (in == null) return;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            json = out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try { in.close(); } catch (IOException ignored) { }
        }
    }

    /** The configuration JSON given to overlayWith, or null. */
    public String getConfigJson() {
        return json;
    }
}
