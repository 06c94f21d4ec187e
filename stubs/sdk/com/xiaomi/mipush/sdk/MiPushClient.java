// Stand-in for Xiaomi push SDK's MiPushClient (not served by any registry here). There is no
// Xiaomi push service on this host: it keeps what it was asked (the registration, aliases, user
// accounts, topics) and delivers nothing.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public class MiPushClient {

    private static String appId;
    private static final Set<String> aliases = new LinkedHashSet<>();
    private static final Set<String> userAccounts = new LinkedHashSet<>();
    private static final Set<String> topics = new LinkedHashSet<>();

    public static synchronized void registerPush(Context context, String id, String appKey) {
        appId = id;
    }

    public static synchronized void enablePush(Context context) {
    }

    public static synchronized void setAlias(Context context, String alias, String category) {
        aliases.add(alias);
    }

    public static synchronized void unsetAlias(Context context, String alias, String category) {
        aliases.remove(alias);
    }

    public static synchronized void setUserAccount(Context context, String account, String category) {
        userAccounts.add(account);
    }

    public static synchronized void unsetUserAccount(Context context, String account, String category) {
        userAccounts.remove(account);
    }

    public static synchronized void subscribe(Context context, String topic, String category) {
        topics.add(topic);
    }

    public static synchronized void unsubscribe(Context context, String topic, String category) {
        topics.remove(topic);
    }

    public static synchronized Set<String> getAllTopic(Context context) {
        return new LinkedHashSet<>(topics);
    }

    public static synchronized Set<String> getAllAlias(Context context) {
        return new LinkedHashSet<>(aliases);
    }

    public static synchronized Set<String> getAllUserAccount(Context context) {
        return new LinkedHashSet<>(userAccounts);
    }

    /** The app id registerPush was given, or null. */
    public static synchronized String getRegisteredAppId() {
        return appId;
    }
}
