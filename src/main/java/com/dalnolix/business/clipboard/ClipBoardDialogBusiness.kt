package com.dalnolix.business.clipboard

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import app.base.common.util.ActivityTracker
import app.network.api.ApiManager
import app.network.api.ApiPaths
import app.network.api.CommonSubscriber
import com.blankj.utilcode.util.ClipboardUtils
import com.cy.cy_tools.network.BaseApiManager
import com.cy.cy_tools.network.NetResponse
import com.cy.cy_tools.network.ParseJsonUtils
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.application.DApplication
import com.dalnolix.business.main.ClipMatchDialog
import com.google.gson.JsonObject

/**
 * 剪贴板识别: when an activity comes to the front and the clipboard holds text not looked up yet,
 * the text goes to search/clip_search; a match that is to be shown opens ClipMatchDialog with its
 * title. Pop-ups (this one and the pushed order checks, CheckOrderHelper) wait while a page of
 * [excludedActivityNames] is in front.
 */
object ClipBoardDialogBusiness : Application.ActivityLifecycleCallbacks {

    /** Parts of the class names of the pages where pop-ups wait: splash, privacy, guide, login, WeChat. */
    val excludedActivityNames: List<String> = listOf(
        "Splash", "PrivateActivity", "GuideActivity", "LoginActivity", "wxapi", "Weixin",
        "PushHandleActivity", "OppoInternalActivity", "UtilsTransActivity"
    )

    // the copied text last sent, so the same text is looked up once
    private var lastText: String? = null

    private val handler = Handler(Looper.getMainLooper())

    fun registerCallbacks() {
        DApplication.instance.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityResumed(activity: Activity) {
        // read once the window is up: only the app in front may read the clipboard
        activity.window.decorView.post { checkClipboard(activity) }
    }

    private fun checkClipboard(activity: Activity) {
        if (activity.isFinishing || ActivityTracker.topActivity() !== activity) return
        if (excludedActivityNames.any { activity.javaClass.name.contains(it) }) return
        val text = ClipboardUtils.getText().toString().trim()
        if (text.isEmpty() || text == lastText) return
        // another dialog is up or queued (the splash, an ad): look again in 2 s
        if (activity is CYBaseActivity && activity.isDialogQueueBusy) {
            handler.postDelayed({ checkClipboard(activity) }, 2000)
            return
        }
        lastText = text
        ApiManager.getInstance().sendHttpRequest(
            BaseApiManager.RequestMethod.POST,
            ApiPaths.searchClipSearch,
            ClipSearchSubscriber(activity, text),
            JsonObject().apply { addProperty("content", text) }.toString()
        )
    }

    class ClipSearchSubscriber(private val activity: Activity, private val text: String) :
        CommonSubscriber<ClipResultItem>() {

        override fun onNext(netResponse: NetResponse<ClipResultItem>) {
            val data = netResponse.data?.data ?: return
            val gson = ParseJsonUtils.gson
            val item = gson.fromJson(gson.toJsonTree(data), ClipMatchDialog.ClipSearchItem::class.java)
            if (item.is_show == true && !activity.isFinishing && !activity.isDestroyed) {
                ClipMatchDialog(activity, item).show()
            }
        }

        // a lookup the user did not ask for fails quietly; the text is looked up again next time
        override fun onError(t: Throwable) {
            if (lastText == text) lastText = null
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
