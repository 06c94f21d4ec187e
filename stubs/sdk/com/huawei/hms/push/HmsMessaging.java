// Stand-in for Huawei HMS push's HmsMessaging (not served by any registry here).
// Keeps the auto-init flag and the subscribed topics; nothing delivers messages on this host.
package com.huawei.hms.push;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public class HmsMessaging {

    private static HmsMessaging instance;

    private boolean autoInitEnabled;
    private final Set<String> topics = new LinkedHashSet<>();

    public static synchronized HmsMessaging getInstance(Context context) {
        if (instance == null) instance = new HmsMessaging();
        return instance;
    }

    public boolean isAutoInitEnabled() {
        return autoInitEnabled;
    }

    public void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
    }

    public synchronized void subscribe(String topic) {
        topics.add(topic);
    }

    public synchronized void unsubscribe(String topic) {
        topics.remove(topic);
    }

    public synchronized Set<String> getTopics() {
        return new LinkedHashSet<>(topics);
    }
}
