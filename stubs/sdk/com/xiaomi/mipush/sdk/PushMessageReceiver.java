// Stand-in for Xiaomi push SDK's PushMessageReceiver (not served here): the receiver the Xiaomi
// push service calls with pass-through messages and clicked notifications. Both callbacks are
// overridable no-ops; no Xiaomi push service sends broadcasts on this host.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }
}
