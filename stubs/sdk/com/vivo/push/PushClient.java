// Stand-in for vivo push SDK's PushClient (not served by any registry here).
// This host has no vivo push service: isSupport is false, no reg id is issued, and every action
// answers STATE_NOT_SUPPORTED. Topics asked for are kept.
package com.vivo.push;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public class PushClient {

    /** The state an action reports on a device without vivo push. */
    public static final int STATE_NOT_SUPPORTED = 101;

    private static PushClient instance;

    private final Set<String> topics = new LinkedHashSet<>();

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) instance = new PushClient();
        return instance;
    }

    public void initialize() {
    }

    public boolean isSupport() {
        return false;
    }

    public String getRegId() {
        return "";
    }

    public void turnOnPush(IPushActionListener listener) {
        if (listener != null) listener.onStateChanged(STATE_NOT_SUPPORTED);
    }

    public synchronized void setTopic(String topic, IPushActionListener listener) {
        topics.add(topic);
        if (listener != null) listener.onStateChanged(STATE_NOT_SUPPORTED);
    }

    public synchronized void delTopic(String topic, IPushActionListener listener) {
        topics.remove(topic);
        if (listener != null) listener.onStateChanged(STATE_NOT_SUPPORTED);
    }
}
