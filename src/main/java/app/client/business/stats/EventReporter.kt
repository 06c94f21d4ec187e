/*
 * Reports user actions to the server as small JSON messages: each report method builds an object
 * whose "key" names the action and, where there are details, a nested "params" object, then hands
 * it to sendEvent. sendEvent drops the report when no user is logged in and otherwise posts the
 * JSON text to the user-behaviour path, with a subscriber that ignores the response. The companion
 * functions let callers report without holding the instance; they forward to the one shared
 * object.
 */
package app.client.business.stats

import com.cy.cy_tools.network.BaseApiManager
import com.google.gson.JsonObject
import app.user.login.UserInfoStore
import app.network.api.ApiManager
import app.network.api.ApiPaths

class EventReporter {
    companion object {
        val instance = EventReporter()

        // The static form the screens call: each hands on to the instance.
        fun reportQuit() = instance.reportQuit()
        fun reportPushMessage(extraJsonObj: JsonObject) = instance.reportPushMessage(extraJsonObj)
        fun reportMenuClick(id: Long, name: String) = instance.reportMenuClick(id, name)
        fun reportListClick(cateId: Long, pid: Long?, name: String) = instance.reportListClick(cateId, pid, name)
        fun reportListQg() = instance.reportListQg()
        fun reportDiscountDetail(id: Long, title: String, discountType: Int?) =
            instance.reportDiscountDetail(id, title, discountType)
        fun reportSearch(word: String, tpwd: String) = instance.reportSearch(word, tpwd)
        fun reportTypeEvent(type: String) = instance.reportTypeEvent(type)
        fun shareClick(id: Long, title: String, type: String) = instance.shareClick(id, title, type)
    }

    fun reportQuit(){
        val event = JsonObject()
        event.addProperty("key", "quit")

        sendEvent(event)
    }

    fun reportPushMessage( extraJsonObj: JsonObject){
        val event = JsonObject()
        event.addProperty("key", "push_message")
        event.add("params", extraJsonObj)

        sendEvent(event)
    }

    fun reportBannerDetail(id: Long){
        val event = JsonObject()
        event.addProperty("key", "banner_detail")

        val params = JsonObject()
        params.addProperty("ad_id", id)

        event.add("params", params)
        sendEvent(event)
    }

    fun reportMenuClick(id: Long, name: String){
        val event = JsonObject()
        event.addProperty("key", "menu")

        val params = JsonObject()
        params.addProperty("id", id)
        params.addProperty("name", name)

        event.add("params", params)
        sendEvent(event)
    }

    fun reportListClick(cateId: Long, pid: Long?, name: String){
        val event = JsonObject()
        event.addProperty("key", "list")

        val params = JsonObject()
        params.addProperty("cate_id", cateId)
        // A null pid still adds the "pid" property, holding a JSON null rather than being left
        // out.
        params.addProperty("pid", pid)
        params.addProperty("name", name)

        event.add("params", params)
        sendEvent(event)
    }

    fun reportListQg(){
        val event = JsonObject()
        event.addProperty("key", "list_qg")

        sendEvent(event)
    }

    fun reportDiscountDetail(id: Long, title: String, discountType: Int?){
        val event = JsonObject()
        event.addProperty("key", "discount_detail")

        val params = JsonObject()
        params.addProperty("discount_id", id)
        params.addProperty("title", title)
        // discountType behaves the same way: a null is sent as an explicit null.
        params.addProperty("discount_type", discountType)

        event.add("params", params)
        sendEvent(event)
    }

    fun reportSearch(word: String, tpwd: String){
        val event = JsonObject()
        event.addProperty("key", "search")

        val params = JsonObject()
        params.addProperty("word", word)
        params.addProperty("tpwd", tpwd)

        event.add("params", params)
        sendEvent(event)
    }

    /**
     * The caller's string becomes the key itself, with no params, so reportTypeEvent("x") sends
     * {"key":"x"}.
     */
    fun reportTypeEvent(type: String){
        val event = JsonObject()
        event.addProperty("key", type)

        sendEvent(event)
    }

    fun shareClick(id: Long, title:String, type: String){
        val event = JsonObject()
        event.addProperty("key", "click_share")

        val params = JsonObject()
        params.addProperty("id", id)
        params.addProperty("title", title)
        params.addProperty("type", type)

        event.add("params", params)
        sendEvent(event)
    }

    fun sendEvent(event: JsonObject){
        // Reports from a logged-out user are dropped, not queued, so nothing sent before login is
        // reported later.
        if(!UserInfoStore.isLoggedIn()){
            return
        }

        val subscriber = DefaultResponseCallback()

        // The body is the JsonObject's string form, for example
        // {"key":"menu","params":{"id":3,"name":"Home"}} for reportMenuClick(3, "Home").
        ApiManager.instance.sendHttpRequest(BaseApiManager.RequestMethod.POST, ApiPaths.UserPaths.userBehaviorIndex,
                subscriber, "${event}")
    }
}
