// Stand-in for Heytap (OPPO) push SDK's HeytapPushManager (not served by any registry here).
// This host has no Heytap push service: isSupportPush is false and no registration id is issued.
// The notification status and settings are the device's own.
package com.heytap.msp.push;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.heytap.msp.push.callback.ICallBackResultService;

public class HeytapPushManager {

    private static Context context;
    private static ICallBackResultService pushCallback;

    public static boolean isSupportPush() {
        return false;
    }

    public static void init(Context ctx, boolean needLog) {
        context = ctx.getApplicationContext();
    }

    public static void register(Context ctx, String appKey, String appSecret, ICallBackResultService callback) {
        context = ctx.getApplicationContext();
        pushCallback = callback;
    }

    public static void setPushCallback(ICallBackResultService callback) {
        pushCallback = callback;
    }

    /** Empty until a registration succeeds, which never happens here. */
    public static String getRegisterID() {
        return "";
    }

    /** Answers through the push callback: status 0 when notifications are on, 1 when off. */
    public static void getNotificationStatus() {
        if (pushCallback == null || context == null) return;
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        pushCallback.onGetNotificationStatus(0, nm != null && nm.areNotificationsEnabled() ? 0 : 1);
    }

    public static void openNotificationSettings() {
        if (context == null) return;
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
