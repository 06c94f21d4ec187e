/*
 * Checks that AdvertisementApi.loadAdvertisements hands a known place's adverts, in the stub
 * data's order, to the success callback. For a place with no adverts, only the error callback
 * runs.
 */
package app.network.api

import com.dalnolix.business.main.fragment.flow.model.HomeIndexModel
import com.dalnolix.testing.StubServerTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import stubserver.long
import stubserver.objects
import stubserver.str

class AdvertisementApiTest : StubServerTest() {

    @Test
    fun loadsTheAdvertsOfAPlaceAndCallsTheErrorCallbackForNone() {
        val expected = server.data.array("ads").objects().filter { it.str("place") == "home" }
        // Without this guard the test would pass on stub data that has no home adverts.
        assertTrue(expected.isNotEmpty())
        var ads: List<HomeIndexModel.AdvertisementItem>? = null
        var failed = false
        AdvertisementApi.loadAdvertisements("home", { ads = it }, { failed = true })
        // Either callback ends the wait, and the assertions below tell which one ran.
        waitFor { ads != null || failed }

        assertFalse(failed)
        assertEquals(expected.map { it.long("id") }, ads!!.map { it.id })
        assertEquals(expected[0].str("ad_url"), ads!![0].ad_url)

        var none: List<HomeIndexModel.AdvertisementItem>? = null
        AdvertisementApi.loadAdvertisements("none_place", { none = it }, { failed = true })
        // failed was asserted false above, so only the second call's error callback can end this
        // wait.
        waitFor { failed }
        assertNull(none)
    }
}
