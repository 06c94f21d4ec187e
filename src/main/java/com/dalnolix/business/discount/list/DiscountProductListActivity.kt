/*
 * Shows a category's discount product list inside the activity's single empty container, reached
 * either through a link or through launch/start with a serialized CateGoryItem. A link supplies
 * the title and a type: the type is posted to the common param endpoint, and the fragment is built
 * only in the lambda handed to JsonCallback. A launch builds the fragment's parameters locally
 * from the category's is_tag and id. Either way the parameters reach DiscountListPageFragment as a
 * JSON string argument, and its primitive fields are merged into the page JSON when the base
 * fragment reports it loaded.
 */
package com.dalnolix.business.discount.list

import android.content.Intent
import android.os.Bundle
import common.util.FragmentHelper
import app.discount.list.BackClickListener
import app.discount.list.JsonCallback
import app.discount.list.SearchClickListener
import app.network.api.ApiManager
import app.network.api.ApiPaths
import com.cy.cy_tools.R
import com.cy.cy_tools.network.BaseApiManager
import com.cy.cy_tools.ui.activity.BaseTopBarActivity
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.cy.cy_tools.widget.ToolbarComponent
import com.dalnolix.business.main.fragment.discount.model.CateGoryItem
import com.dalnolix.business.main.fragment.discount.page.BaseDiscountListFragment
import com.google.gson.JsonObject
import com.google.gson.JsonParser

class DiscountProductListActivity : BaseTopBarActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mToolbarComponent.mLeftButton.setImageResource(R.drawable.ic_baseline_arrow_grey_24)
        mToolbarComponent.mLeftButton.setOnClickListener(BackClickListener(this))
        mToolbarComponent.mRightButton.setImageResource(R.drawable.ic_baseline_search_grey_24)
        ToolbarComponent.setStatusBarDarkText(activity = this)
        mToolbarComponent.mRightButton.setOnClickListener(SearchClickListener(this))
        val uri = intent.data

        // Opened from a link: title and list type come from the URI
        if(uri != null){
            // A missing query parameter becomes an empty string, so an empty type is still sent in
            // the request.
            val title = uri.getQueryParameter("title") ?: ""
            val type = uri.getQueryParameter("type") ?: ""

            mToolbarComponent.setTitle(title)

            // The fragment is added only when this lambda runs, so the container stays empty until
            // then.
            requestCategoryProducts(type) {
                val fragment = DiscountListPageFragment.newInstance(it)
                FragmentHelper.addFragment(supportFragmentManager, fragment, R.id.component_empty_view)
            }
        }else{
            val item = getCategoryItem()
            mToolbarComponent.setTitle(item.name ?: "")
            // For example, a category with id 12 yields {"is_tag":…,"cid":12}, and these become
            // page parameters through onPageJsonLoaded.
            val paramJson = JsonObject().apply {
                addProperty("is_tag", item.is_tag)
                addProperty("cid", item.id)
            }
            val fragment = DiscountListPageFragment.newInstance(paramJson)
            FragmentHelper.addFragment(supportFragmentManager, fragment, R.id.component_empty_view)
        }

    }

    /**
     * Posts a body such as {"type":"hot"}. A null type is written as JSON null, because
     * addProperty with a null string stores JsonNull.
     */
    fun requestCategoryProducts(type: String?, completed: (JsonObject) -> Unit){
        val callback = JsonCallback(completed)
        val paramJson = JsonObject().apply {
            addProperty("type", type)
        }.toString()
        ApiManager.instance.sendHttpRequest(
            BaseApiManager.RequestMethod.POST,
            ApiPaths.CommonPaths.param,
            callback,
            paramJson
        )
    }

    class DiscountListPageFragment : BaseDiscountListFragment() {

        // Copies the primitive fields of the launch JSON into the page JSON
        override fun onPageJsonLoaded(pageJson: JsonObject) {
            // An empty jsonStr parses to JsonNull, and asJsonObject then throws. Any string that
            // is not a JSON object also throws.
            val paramJsonElement = JsonParser.parseString(jsonStr)
            val paramJson= paramJsonElement.asJsonObject
            val entrySet = paramJson.entrySet()
            entrySet.forEach {
                // Nested objects, arrays and nulls are skipped. A key already in pageJson is
                // overwritten, because add replaces an existing member.
                if(it.value.isJsonPrimitive){
                    pageJson.add(it.key, it.value.asJsonPrimitive)
                }
            }
        }
        /**
         * Returns the "json_str" argument written by newInstance, or an empty string when
         * arguments or that key are absent.
         */
        val jsonStr:String
        get(){ arguments?.getString("json_str")?.let {json_str-> return json_str}
            return ""
        }
        companion object{
            fun newInstance(jsonObject: JsonObject):DiscountListPageFragment{
                val fragment = DiscountListPageFragment()
                val bundle = Bundle()
                bundle.putString("json_str", jsonObject.toString())
                fragment.arguments = bundle
                return  fragment
            }

        }
    }

    /**
     * Throws if the extra is missing or is not a CateGoryItem, because the cast targets a non-null
     * type.
     */
    fun getCategoryItem():CateGoryItem{
        return intent.getSerializableExtra(categoryKey) as CateGoryItem
    }

    override fun setLayoutResourceId(): Int {
        return R.layout.component_empty
    }

    companion object{

        /**
         * launch writes the extra under this key and getCategoryItem reads it back, so both must
         * see the same value.
         */
        var categoryKey = "category"
        fun launch(activity: CYBaseActivity, cateGoryItem: CateGoryItem){
            val  intent = Intent(activity, DiscountProductListActivity::class.java)
            intent.putExtra(categoryKey, cateGoryItem)
            activity.startActivity(intent)
        }

        /**
         * Same as launch.
         */
        fun start(activity: CYBaseActivity, cateGoryItem: CateGoryItem) = launch(activity, cateGoryItem)
    }
}
