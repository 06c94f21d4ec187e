// Stand-in for vivo push SDK's OpenClientPushMessageReceiver (not served here): the receiver the
// vivo push service calls with a new reg id or a clicked notification. Both callbacks are
// overridable no-ops; no vivo push service sends broadcasts on this host.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onReceiveRegId(Context context, String regId) {
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
    }
}
