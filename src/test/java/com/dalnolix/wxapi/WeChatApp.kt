package com.dalnolix.wxapi

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.ProviderInfo
import android.content.pm.Signature
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import org.robolectric.RuntimeEnvironment
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The WeChat app as the tests' device has it: installed with WeChat's signing certificate (so the
 * real SDK accepts it), and answering the app as WeChat does, through the SDK's own channel
 * (MMessageActV2) to the app's WXEntryActivity.
 */
object WeChatApp {

    /** The queries the SDK sent to WeChat's provider (subscribe requests). */
    val providerQueries = ArrayList<Uri>()

    class Provider : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor {
            providerQueries.add(uri)
            return MatrixCursor(arrayOf("_id"))
        }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
    }

    fun install() {
        val app = RuntimeEnvironment.getApplication()
        val certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
            .getDeclaredField("WX_APP_SIGNATURE").apply { isAccessible = true }.get(null) as String
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"
            @Suppress("DEPRECATION")
            signatures = arrayOf(Signature(certificate))
        })
        providerQueries.clear()
        Robolectric.buildContentProvider(Provider::class.java)
            .create(ProviderInfo().apply { authority = "com.tencent.mm.sdk.comm.provider" })
    }

    /** The request the SDK last sent to WeChat, or null. */
    fun lastRequest(): Intent? {
        val app = RuntimeEnvironment.getApplication()
        var request: Intent? = null
        while (true) {
            val next = shadowOf(app).nextStartedActivity ?: break
            if (next.component?.packageName == "com.tencent.mm") request = next
        }
        return request
    }

    /**
     * WeChat answers [message] (a BaseResp, or the BaseReq WeChat sends back, e.g. the
     * ShowMessageFromWX carrying a subscribe result) to the entry activity [entry]; returns that
     * activity, created with the intent.
     */
    fun <T : Activity> answer(message: Any, entry: Class<T>): T {
        val app = RuntimeEnvironment.getApplication()
        val bundle = Bundle()
        if (message is BaseResp) message.toBundle(bundle) else (message as BaseReq).toBundle(bundle)
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token")
        MMessageActV2.send(app, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            targetClassName = entry.name
            content = "weixin://sendresp?appid=test"
            launchMode = 1
            this.bundle = bundle
        })
        val intent = shadowOf(app).nextStartedActivity
        return Robolectric.buildActivity(entry, intent).setup().get()
    }
}
