/*
 * Subscriber for the main bottom-menu list. When applyMenu is set, it applies the tabs to
 * MainActivity, and it caches the response as JSON through BaseApiDBManager under a signature
 * built from the key. Errors hide the loading dialog. The key is held in a Ref.ObjectRef, and the
 * coroutine reads key.element only when it runs.
 */
package app.main.callback

import com.cy.cy_tools.network.HttpListPackage
import com.cy.cy_tools.network.NetResponse
import com.cy.cy_tools.network.BaseApiDBManager
import com.cy.cy_tools.network.ParseJsonUtils
import com.dalnolix.business.main.MainActivity
import com.dalnolix.business.main.component.BottomBarLayout
import app.network.api.CommonSubscriber
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainMenuCallback(private val activity: MainActivity, private val applyMenu: Boolean
                       , private val key: Ref.ObjectRef<String>) :
        CommonSubscriber<HttpListPackage<BottomBarLayout.MainMenuItem>>() {

    // MainActivity passes the path itself
    constructor(activity: MainActivity, applyMenu: Boolean, key: String) :
            this(activity, applyMenu, Ref.ObjectRef<String>().apply { element = key })

    override fun onError(t: Throwable) {
        super.onError(t)
        // 停止加载框
        activity.hideLoadingDialog()
    }

    override fun onNext(netResponse: NetResponse<HttpListPackage<BottomBarLayout.MainMenuItem>>) {
        if (applyMenu) {
            // If applyMenu is true and data is null, this returns before the cache write. If
            // applyMenu is false, a response with null data is still cached.
            val data = netResponse.data ?: return

            // 处理当前tab列表
            activity.applyTabList(data)
        }

        // 主工具栏配置DB存储
        GlobalScope.launch {
            // The signature, serialization and insert run on the IO dispatcher, off the main
            // thread, and GlobalScope ties them to no lifecycle.
            withContext(Dispatchers.IO) {
                val dbManager = BaseApiDBManager.getInstance()
                val signature = dbManager.generateSignature(key.element, "")
                val json = ParseJsonUtils.gson.toJsonTree(netResponse).toString()
                dbManager.insertMessage(signature, key.element, json)
            }
        }
    }
}
