// Stand-in: the minified name under which the app calls Xiaomi push's MiPushClient (the members
// follow the SDK's names in alphabetical order). Each hands on to the MiPushClient stand-in.
package d.k.c.a;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushClient;

public class l {

    /** registerPush */
    public static void c(Context context, String appId, String appKey) {
        MiPushClient.registerPush(context, appId, appKey);
    }

    /** setAlias */
    public static void d(Context context, String alias, String category) {
        MiPushClient.setAlias(context, alias, category);
    }

    /** setUserAccount */
    public static void e(Context context, String account, String category) {
        MiPushClient.setUserAccount(context, account, category);
    }

    /** subscribe */
    public static void f(Context context, String topic, String category) {
        MiPushClient.subscribe(context, topic, category);
    }

    /** unsetAlias */
    public static void g(Context context, String alias, String category) {
        MiPushClient.unsetAlias(context, alias, category);
    }

    /** unsetUserAccount */
    public static void h(Context context, String account, String category) {
        MiPushClient.unsetUserAccount(context, account, category);
    }

    /** enablePush (called right after registerPush) */
    public static void h(Context context) {
        MiPushClient.enablePush(context);
    }

    /** unsubscribe */
    public static void i(Context context, String topic, String category) {
        MiPushClient.unsubscribe(context, topic, category);
    }
}
