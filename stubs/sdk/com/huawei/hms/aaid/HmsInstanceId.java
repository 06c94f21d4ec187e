// Stand-in for Huawei HMS's HmsInstanceId (not served by any registry here).
// There is no HMS Core on this host, so getToken fails as the SDK does without it.
package com.huawei.hms.aaid;

import android.content.Context;

public class HmsInstanceId {

    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public String getToken(String appId, String scope) {
        throw new IllegalStateException("HMS Core is not available on this device");
    }
}
