/*
 * Checks PagedListBusiness, which loads a list one page at a time into a BaseQuickAdapter under a
 * SmartRefreshLayout. ProductLoader supplies the path, the method and one filter parameter, and
 * sends the empty case to a placeholder. It can also replace every request with a timeout while
 * counting the requests sent. loader builds a themed activity holding the refresh layout, the
 * list, a header, a footer and the placeholder before it creates the loader, so bind or
 * performRefresh can drive the real views. The tests cover paging to the last page, an empty
 * answer, and a timed-out page that is retried until the page closes.
 */
package app.network.api

import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cy.cy_tools.R
import com.cy.cy_tools.network.BaseApiManager
import com.cy.cy_tools.network.HttpListInterface
import com.cy.cy_tools.network.rxJava.MySubscriber
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.cy.cy_tools.widget.PlaceViewHolder
import com.dalnolix.testing.StubServerTest
import com.google.gson.JsonObject
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import stubserver.long
import stubserver.objects
import java.lang.reflect.Type
import java.net.SocketTimeoutException

class PagedListBusinessTest : StubServerTest() {

    class Product {
        var id: Long? = null
        var title: String? = null
    }

    /**
     * getMainList is how the list code reaches a page's rows, and list stays null when the answer
     * has no list.
     */
    class ProductPage : HttpListInterface {
        var list: ArrayList<Product>? = null
        override fun getMainList(): Collection<*>? = list
    }

    /** A product list of one category (or one keyword), as the app's list loaders build it. */
    class ProductLoader(activity: CYBaseActivity, refresh: SmartRefreshLayout, adapter: BaseQuickAdapter<Product, *>,
                        private val filter: Pair<String, String>, private val placeholder: PlaceViewHolder) :
        PagedListBusiness<ProductPage, Product>(activity, refresh, adapter) {
        override fun getUrlPath() = ApiPaths.youhuiLists
        override fun getRequestMethod() = BaseApiManager.RequestMethod.POST
        /**
         * Keeps the base class's paging parameters and adds the single filter, such as cid or q.
         */
        override fun buildPageParams(): JsonObject = super.buildPageParams().apply { addProperty(filter.first, filter.second) }
        override fun dontHaveAnyData() = placeholder.showEmptyView()
        /** While set, each request times out; counts the requests sent. */
        var timingOut = false
        var sent = 0
        /**
         * The counter goes up before the branch, so timed-out tries are counted too. A timeout
         * reaches the subscriber's onError at once, with no network request.
         */
        override fun sendRequest(mySubscriber: MySubscriber<ProductPage>, type: Type) {
            sent++
            if (timingOut) mySubscriber.onError(SocketTimeoutException()) else super.sendRequest(mySubscriber, type)
        }
    }

    private lateinit var controller: ActivityController<CYBaseActivity>
    private lateinit var refresh: SmartRefreshLayout
    private lateinit var placeholder: PlaceViewHolder
    private val adapter = object : BaseQuickAdapter<Product, BaseViewHolder>(android.R.layout.simple_list_item_1) {
        override fun convert(holder: BaseViewHolder, item: Product) {
            holder.setText(android.R.id.text1, item.title)
        }
    }

    private fun loader(filter: Pair<String, String>): ProductLoader {
        // The theme has to be set before setup creates the activity's views.
        controller = Robolectric.buildActivity(CYBaseActivity::class.java)
            .also { it.get().setTheme(R.style.AppTheme) }.setup()
        val activity = controller.get()
        val root = FrameLayout(activity)
        refresh = SmartRefreshLayout(activity)
        refresh.addView(RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = this@PagedListBusinessTest.adapter
        })
        // The layout needs both a header and a footer before it can show a refresh or a load more.
        refresh.setRefreshHeader(ClassicsHeader(activity))
        refresh.setRefreshFooter(ClassicsFooter(activity))
        root.addView(refresh)
        activity.setContentView(root)
        placeholder = PlaceViewHolder.newInstance(root, activity)
        return ProductLoader(activity, refresh, adapter, filter, placeholder)
    }

    /**
     * Only list requests are kept, leaving out any other requests the app sends to the stub
     * server.
     */
    private fun pageRequests() = server.requests.filter { it.path.endsWith(ApiPaths.youhuiLists) }

    @Test
    fun refreshLoadsPageOneLoadMoreAppendsAndTheLastPageStops() {
        val ids = server.data.array("products").objects()
            .filter { p -> p.getAsJsonArray("cate_ids").any { it.asLong == 2L } }.map { it.long("id") }
        val loader = loader("cid" to "2")
        // Two pages hold every matching product. For example, 5 ids give a page size of 3: a first
        // page of 3, a second of 2, and then an empty third request.
        loader.currentPageSize = (ids.size + 1) / 2
        loader.bind()
        // Waiting for the None state as well makes sure the first refresh has finished before
        // loading more.
        waitFor { adapter.data.isNotEmpty() && refresh.state == RefreshState.None }
        assertEquals(loader.currentPageSize, adapter.data.size)

        refresh.autoLoadMore()
        waitFor { adapter.data.size == ids.size && refresh.state == RefreshState.None }
        assertEquals(ids.sorted(), adapter.data.map { it.id!! }.sorted())

        refresh.autoLoadMore()
        // The third request brings nothing new. After it, load more is refused and the list keeps
        // its size.
        waitFor { pageRequests().size == 3 && refresh.state == RefreshState.None }
        assertFalse(refresh.autoLoadMore())
        assertEquals(ids.size, adapter.data.size)
        // Page numbers start at 1 and go up by one with each request.
        assertEquals(listOf(1, 2, 3), pageRequests().map { com.google.gson.JsonParser.parseString(it.body).asJsonObject["pageNumber"].asInt })
    }

    @Test
    fun emptyAnswerShowsThePlaceholder() {
        // A keyword that matches no product gives an empty first page.
        val loader = loader("q" to "没有这样的商品")
        loader.bind()
        waitFor { pageRequests().isNotEmpty() && placeholder.itemView.isShown }
        assertTrue(adapter.data.isEmpty())
        // The placeholder must show the library's no_more_product string.
        assertEquals(refresh.context.getString(R.string.no_more_product), placeholder.mPlaceholderText.text.toString())
    }

    @Test
    fun aTimedOutPageIsAskedAgainUnderTheRefreshDialog_untilThePageIsClosed() {
        val loader = loader("cid" to "2")
        // From here on, every request fails at once with a SocketTimeoutException.
        loader.timingOut = true
        loader.performRefresh()
        // Lets the first failure and its retry run on the looper.
        idleFor(60)
        // the second try's dialog is the refresh's own: back closes the page
        controller.get().mLoadingDialog.onBackPressed()
        assertTrue(controller.get().isFinishing)
        // After the activity is destroyed, 300 ms of idling must bring no further try: two
        // requests in all, the first and one retry.
        controller.pause().stop().destroy()
        idleFor(300)
        assertEquals(2, loader.sent)
    }
}
