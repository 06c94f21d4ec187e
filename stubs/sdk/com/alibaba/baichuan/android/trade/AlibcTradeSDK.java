// Stand-in for Alibaba Baichuan trade SDK's AlibcTradeSDK (not served by any registry here).
// Only the members the app calls. It reports a finished init; there is no Taobao service behind it.
package com.alibaba.baichuan.android.trade;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

public class AlibcTradeSDK {

    private static boolean initialized;

    public static void asyncInit(Application application, final AlibcTradeInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                initialized = true;
                if (callback != null) callback.onSuccess();
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
