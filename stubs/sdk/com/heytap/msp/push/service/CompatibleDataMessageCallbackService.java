// Stand-in for Heytap (OPPO) push SDK's CompatibleDataMessageCallbackService (not served here):
// the service the push SDK delivers data messages to. Nothing delivers any on this host.
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class CompatibleDataMessageCallbackService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
