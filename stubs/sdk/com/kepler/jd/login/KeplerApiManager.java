// Stand-in for JD Kepler SDK's KeplerApiManager (not served by any registry here).
// asyncInitSdk reports success; the web-view service hands a page to the JD app through its
// openapp.jdmobile:// link when an app on the device takes that link, and else reports
// OpenAppAction_result_NoJDAPP so that the caller shows the page itself.
package com.kepler.jd.login;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.kepler.jd.Listener.AsyncInitListener;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;

public class KeplerApiManager {

    private static final KeplerApiManager webViewService = new KeplerApiManager();

    public static void asyncInitSdk(Application application, String appKey, String appSecret,
                                    final AsyncInitListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onSuccess();
            }
        });
    }

    public static KeplerApiManager getWebViewService() {
        return webViewService;
    }

    public void openAppWebViewPage(final Context context, final String url,
                                   KeplerAttachParameter parameter, final OpenAppAction action) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                action.onStatus(OpenAppAction.OpenAppAction_start, url);
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("openapp.jdmobile://virtual?params=" + Uri.encode(
                                "{\"category\":\"jump\",\"des\":\"m\",\"url\":\"" + url + "\"}")));
                if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                    action.onStatus(OpenAppAction.OpenAppAction_result_APP, url);
                } else {
                    action.onStatus(OpenAppAction.OpenAppAction_result_NoJDAPP, url);
                }
            }
        });
    }
}
