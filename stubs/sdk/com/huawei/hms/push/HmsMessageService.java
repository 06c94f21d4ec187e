// Stand-in for Huawei HMS push's HmsMessageService (not served here): the service HMS delivers data
// messages and new tokens to. Both callbacks are overridable no-ops, as in the SDK.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
