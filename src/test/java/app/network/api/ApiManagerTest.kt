/*
 * Checks the full round trip of ApiManager.sendHttpRequest. The logged-in user's token goes in the
 * query string, the JSON body arrives unchanged, and the answer's data is parsed into the
 * subscriber's type argument.
 */
package app.network.api

import com.cy.cy_tools.network.BaseApiManager
import com.cy.cy_tools.network.NetResponse
import com.dalnolix.testing.StubServerTest
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test

class ApiManagerTest : StubServerTest() {

    /**
     * Holds only the one field the test reads from the answer's data.
     */
    class PlatformItem {
        var platform: String? = null
    }

    @Test
    fun requestCarriesTokenAndBodyAndAnswerIsParsedIntoTheSubscribersType() {
        val user = loginUser()
        var platform: PlatformItem? = null
        val body = JsonObject().apply { addProperty("url", "https://detail.tmall.com/item.htm?id=7") }.toString()

        ApiManager.getInstance().sendHttpRequest(BaseApiManager.RequestMethod.POST, ApiPaths.CommonPaths.checkPlatform,
            object : CommonSubscriber<PlatformItem>() {
                override fun onNext(t: NetResponse<PlatformItem>) {
                    platform = t.data
                }
            }, body)
        // onNext runs asynchronously, so the wait ends once the parsed data has been stored.
        waitFor { platform != null }

        // The stub server answers this tmall item link with the platform "taobao".
        assertEquals("taobao", platform!!.platform)
        val request = server.lastRequest(ApiPaths.CommonPaths.checkPlatform)!!
        assertEquals(user.token, request.query["token"])
        assertEquals("https://detail.tmall.com/item.htm?id=7",
            JsonParser.parseString(request.body).asJsonObject["url"].asString)
    }
}
