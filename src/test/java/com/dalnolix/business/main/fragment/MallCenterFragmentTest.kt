/*
 * Opens the mall centre through its view link and checks the mall fragment inside it. The checks
 * cover the category headers loaded from the stub server, the first category's mall rows and the
 * web page a row opens, switching category by tapping a header row, and the search and info views.
 */
package com.dalnolix.business.main.fragment

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalnolix.R
import com.dalnolix.business.discount.function.MallCenterActivity
import com.dalnolix.business.search.mall.MallSearchActivity
import com.dalnolix.business.webview.WebViewActivity
import com.dalnolix.testing.StubServerTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class MallCenterFragmentTest : StubServerTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Returns the item view at an adapter position. It first waits until the recycler has a holder
     * there, since rows exist only after the data arrives and layout runs.
     */
    private fun RecyclerView.row(position: Int): View {
        waitFor { findViewHolderForAdapterPosition(position) != null }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun categoriesShowTheirMallsAndAMallOpensThroughItsJump() {
        // the mall centre is reached by its link (a home menu entry)
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("dalnolix://mall_center"))
        // resolveActivity checks that the manifest maps the link to the mall centre activity; the
        // test then starts that activity with the same link.
        assertEquals(MallCenterActivity::class.java.name, app.packageManager.resolveActivity(link, 0)!!.activityInfo.name)
        val activity = Robolectric.buildActivity(MallCenterActivity::class.java, link).setup().get()
        // first throws if no mall fragment was added, so this also asserts that the activity hosts
        // one.
        val mall = activity.supportFragmentManager.fragments.first { it is MallCenterFragment } as MallCenterFragment
        waitFor { mall.cateHeaderAdapter.data.isNotEmpty() }
        assertEquals(listOf("热门商城", "外卖美食", "出行酒店"), mall.cateHeaderAdapter.data.map { it.name })

        val first = mall.contentRecycler.row(0)
        assertEquals("唯品会", first.findViewById<TextView>(R.id.recycler_mall_content_name).text)
        assertEquals("12.5%", first.findViewById<TextView>(R.id.recycler_mall_content_ratio).text)
        first.performClick()
        // The tapped mall row must start a web view whose url ends in that mall's own path.
        val web = shadowOf(app).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        assertTrue(web.getStringExtra("url")!!.endsWith("/index/fanli/mall/vip"))

        mall.headerRecycler.row(1).performClick()
        idle()
        // After idle, the tapped header is the selected position and the content list holds only
        // that category's malls. The indicator check that follows reads the rebound header row.
        assertEquals(1, mall.cateHeaderAdapter.selectedPosition)
        assertEquals(listOf("美团外卖", "饿了么"), mall.cateContentAdapter.data.map { it.title })
        assertEquals(View.VISIBLE, mall.headerRecycler.row(1).findViewById<View>(R.id.recycler_mall_header_indicator).visibility)

        mall.searchView.performClick()
        assertEquals(MallSearchActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        mall.infoView.performClick()
        assertEquals(View.GONE, mall.infoView.visibility)
    }
}
