/*
 * Drives the rect product list as a multi-type RecyclerView adapter: each item's androidViewType
 * picks a sub-category header, a sort header or a product card, and convert then branches on the
 * holder class. Product cards fall through to the inherited ProductLineListAdapter binding. The
 * sort header reads and writes the sort type, order and reset flag in the
 * DiscountListPostViewModel passed in, then hands the new values to filterCallBack; what the
 * caller does with them is outside this adapter. Because applySort repaints the header from the
 * view model on every bind, the highlights always match the stored values.
 */
package com.dalnolix.business.main.fragment.flow.page.adapter

import app.business.image.ImageLoader
import com.blankj.utilcode.util.SizeUtils

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.util.getItemView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.R
import com.dalnolix.business.main.fragment.flow.model.CateGoryItem
import com.dalnolix.business.main.fragment.flow.page.model.DiscountListPostViewModel
import com.dalnolix.business.main.fragment.flow.page.model.ProductDiscountItem

/**
 * The category supplies the sub-category row. filterCallBack receives the new sort type and order
 * after each sort change.
 */
public class ProductRectListAdapter(item: CateGoryItem?,discountListPostModel: DiscountListPostViewModel, filterCallBack:(String,String)->Unit) : ProductLineListAdapter(R.layout.product_rect_item_layout){

    /**
     * The sort clicks both read from and write to this view model, so it holds the one current
     * sort state for the header.
     */
    private val listPostViewModel :DiscountListPostViewModel

    /**
     * Read only when a sub-category header is bound; its son list fills that row.
     */
    val category : CateGoryItem?

    val filterCallBack :(String,String)->Unit

    init {
        listPostViewModel = discountListPostModel
        category = item
        this.filterCallBack = filterCallBack
    }



    /**
     * Each item picks its own row type: 10 is the sub-category header, 20 the sort header, and
     * anything else a product card.
     */
    override fun getDefItemViewType(position: Int): Int {
        // Headers are ordinary entries in data that carry type 10 or 20, so they count as
        // positions like any product.
        return  data.get(position).androidViewType
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // The explicit return in the else branch gives the same value the when expression would.
        return  when (viewType) {
            10 -> {
                //子分类
                SubCateHeaderViewHolder(parent.getItemView(R.layout.flow_page_sub_cate_layout))
            }
            20 ->{
                //排序
                FilterHeaderViewHolder(parent.getItemView(R.layout.flow_page_sort_layout))
            }
            else -> {
                // Any type other than 10 or 20, including 0, gets the same card layout that is
                // passed to the super constructor.
                return ProductRectViewHolder(parent.getItemView(R.layout.product_rect_item_layout))
            }
        }
    }


    /**
     * The branch is chosen by holder class, not by viewType; for header rows the item's product
     * fields are ignored.
     */
    override fun convert(helper: BaseViewHolder, item: ProductDiscountItem) {

        //显示子分类
        val context: CYBaseActivity = context as CYBaseActivity;
        // The cast above runs for every row, product cards included, so the adapter's context must
        // be a CYBaseActivity or binding throws.
        if (helper is SubCateHeaderViewHolder) {
            //移除之前的内容，替换为新的内容
            helper.container.removeAllViews()
            // Children are inflated against the container with attachToRoot false, so they take
            // its layout params but are added by hand at the end of each pass.
            val inflater = LayoutInflater.from(context);
            // A null category or son list leaves the container empty.
            for (it in (category?.son ?: arrayListOf())) {
                val subCateView: View = inflater.inflate(R.layout.sub_cate_item_layout, helper.container, false)
                var subCateViewHolder = SubCateItemViewHolder(subCateView)
                (ImageLoader.loadImage(context, it?.image?:"",subCateViewHolder.subCateImg))
                subCateViewHolder.subCateText.setText(it.name)
                subCateViewHolder.itemView.setOnClickListener(View.OnClickListener {
                    // The click reuses the loop's sub-category and the activity context, so each
                    // chip opens the discount list for its own entry.
                    PageRouters.toDiscountListPage(context,item = it)
                })
                // Views are added in the order of the son list, which is the order they appear in
                // the row.
                helper.container.addView(subCateViewHolder.itemView)
            }
        }
        else if(helper is  FilterHeaderViewHolder) {
            // Highlights are refreshed from the view model on every bind, before the listeners are
            // set.
            helper.applySort(listPostViewModel.getSortTypeValue(), listPostViewModel.getSortOrderValue())
            // Listeners are set again on every bind, so a recycled header never keeps handlers
            // from an earlier bind.
            helper.sortDefault.setOnClickListener(View.OnClickListener {
                // Tapping the sort already in use does nothing, so no reload is triggered.
                if (TextUtils.equals(listPostViewModel.getSortTypeValue(),DiscountListPostViewModel.SearchSortType.defaultValue.general())) return@OnClickListener
                listPostViewModel.setSortTypeValue(DiscountListPostViewModel.SearchSortType.defaultValue.general())
                // Switching to the default sort always resets the order to ascending, whatever it
                // was before.
                listPostViewModel.setSortOrderValue(DiscountListPostViewModel.SortOrderType.defaultValue.asc())
                // The reset flag is set before the callback so the list reloads from the start.
                listPostViewModel.setIfReset(true)
                filterCallBack.invoke(DiscountListPostViewModel.SearchSortType.defaultValue.general(),DiscountListPostViewModel.SortOrderType.defaultValue.asc())
            })
            // Same steps as the default sort: ignore a repeat tap, store sales with ascending
            // order, set reset, then call back.
            helper.sortSales.setOnClickListener(View.OnClickListener {
                if (TextUtils.equals(listPostViewModel.getSortTypeValue(),DiscountListPostViewModel.SearchSortType.defaultValue.sales())) return@OnClickListener
                listPostViewModel.setSortTypeValue(DiscountListPostViewModel.SearchSortType.defaultValue.sales())
                listPostViewModel.setSortOrderValue(DiscountListPostViewModel.SortOrderType.defaultValue.asc())
                listPostViewModel.setIfReset(true)
                filterCallBack.invoke(DiscountListPostViewModel.SearchSortType.defaultValue.sales(),DiscountListPostViewModel.SortOrderType.defaultValue.asc())

            })
            // Unlike commission, price has no order toggle; a second tap is ignored and the order
            // stays ascending.
            helper.sortPrice.setOnClickListener(View.OnClickListener {
                if (TextUtils.equals(listPostViewModel.getSortTypeValue(),DiscountListPostViewModel.SearchSortType.defaultValue.price())) return@OnClickListener
                listPostViewModel.setSortTypeValue(DiscountListPostViewModel.SearchSortType.defaultValue.price())
                listPostViewModel.setSortOrderValue(DiscountListPostViewModel.SortOrderType.defaultValue.asc())
                listPostViewModel.setIfReset(true)
                filterCallBack.invoke(DiscountListPostViewModel.SearchSortType.defaultValue.price(),DiscountListPostViewModel.SortOrderType.defaultValue.asc())

            })
            // Tapping commission again flips between asc and desc. If the order is neither, it
            // stays as it is but the reload still happens. Coming from any other sort, it starts
            // at commission ascending.
            helper.sortCommission.setOnClickListener(View.OnClickListener {
                //指定排序为佣金排序时，要对排序规则进行一次修改
                if (TextUtils.equals(listPostViewModel.getSortTypeValue(),DiscountListPostViewModel.SearchSortType.defaultValue.commission())) {
                    // The current order is read before any write, so the toggle decides from the
                    // stored value, not the header's icon.
                    val curOrderType = listPostViewModel.getSortOrderValue()
                    if(TextUtils.equals(curOrderType,DiscountListPostViewModel.SortOrderType.defaultValue.asc())) { //升序
                        listPostViewModel.setSortOrderValue(DiscountListPostViewModel.SortOrderType.defaultValue.desc())
                    }
                    else if(TextUtils.equals(curOrderType,DiscountListPostViewModel.SortOrderType.defaultValue.desc())) { //降序
                        listPostViewModel.setSortOrderValue(DiscountListPostViewModel.SortOrderType.defaultValue.asc())
                    }
                }
                else { //若不是，则需要切换为佣金升序
                    // Type and order are both written, so a previous descending order from another
                    // sort never carries over.
                    listPostViewModel.setSortTypeValue(DiscountListPostViewModel.SearchSortType.defaultValue.commission())
                    listPostViewModel.setSortOrderValue(DiscountListPostViewModel.SortOrderType.defaultValue.asc())
                }

                listPostViewModel.setIfReset(true)
                // The values are read back from the view model, so the callback gets what was just
                // stored.
                filterCallBack.invoke(listPostViewModel.getSortTypeValue(),listPostViewModel.getSortOrderValue())
            })

            // The filter button opens the search parameter page and leaves the sort untouched.
            helper.sortFilter.setOnClickListener(View.OnClickListener {
                PageRouters.toSearchOutParamPage(context)
            })
        }
        else {
            // ProductLineListAdapter.convert binds only BaseProductViewHolder rows;
            // ProductRectViewHolder is one, so cards get the full product binding.
            super.convert(helper, item);
        }
    }



    /**
     * Header row; its container is refilled with sub-category views on each bind.
     */
    class SubCateHeaderViewHolder : BaseViewHolder {
        /**
         * Must exist in flow_page_sub_cate_layout; findViewById returning null would fail this
         * non-null assignment when the holder is built.
         */
        var container: ViewGroup ;
        constructor(itemView: View) : super(itemView) {
            container = itemView.findViewById(R.id.sub_cate_container)
        }
    }


    /**
     * Plain wrapper around an inflated sub-category view; it is not a RecyclerView holder.
     */
    class SubCateItemViewHolder {
        /**
         * Assigned once in the constructor from the inflated sub_cate_item_layout view.
         */
        var subCateImg: ImageView;
        var subCateText: TextView;
        var itemView: View;

        /**
         * The view is kept so the adapter can set its click listener and add it to the header
         * container.
         */
        constructor(itemView: View) {
            this.itemView = itemView;
            subCateImg = itemView.findViewById(R.id.sub_cate_item_icon)
            subCateText = itemView.findViewById(R.id.sub_cate_item_name)
        }
    }

    /**
     * The four sort views carry highlight state; sortFilter only opens another page and is never
     * recoloured.
     */
    class FilterHeaderViewHolder : BaseViewHolder {
        var sortDefault: TextView
        var sortSales: TextView
        var sortPrice: TextView
        var sortCommission: TextView
        var sortFilter: TextView

        constructor(itemView: View) : super(itemView) {
            sortDefault = itemView.findViewById(R.id.product_list_sort_default)
            sortSales = itemView.findViewById(R.id.product_list_sort_sales)
            sortPrice = itemView.findViewById(R.id.product_list_sort_price)
            sortCommission = itemView.findViewById(R.id.product_list_sort_commission)
            sortFilter = itemView.findViewById(R.id.product_list_sort_filter)
        }

        /**
         * 重置选项选中状态
         */
        fun applySort(sortType: String, sortOrder: String) {
            // Everything is first reset to the dim colour and normal icon, then at most one option
            // is lit. Example: commission with desc gives a white commission label and the desc
            // icon at 12x12 dp; an unknown sortType leaves all four dim with the normal 8x12 dp
            // icon.
            val context: Context = itemView.getContext()
            // The dim colour comes from the tools library resources, the selected colour from this
            // app's resources.
            val defColor = ContextCompat.getColor(context, com.cy.cy_tools.R.color.white_50)
            val selectColor = ContextCompat.getColor(context, R.color.white)
            sortDefault.setTextColor(defColor)
            sortSales.setTextColor(defColor)
            sortPrice.setTextColor(defColor)
            sortCommission.setTextColor(defColor)
            //重置佣金降序标识
            var drawable =
                    ContextCompat.getDrawable(context, R.mipmap.discount_list_sort_normal_icon)
            // setCompoundDrawables uses preset bounds: 8x12 dp for the normal icon, and 12x12 dp
            // once commission is selected.
            drawable!!.setBounds(0, 0, SizeUtils.dp2px(8f), SizeUtils.dp2px(12f))
            // The normal icon is set here for every sort type, so a recycled header cannot keep an
            // asc or desc arrow from an earlier state.
            sortCommission.setCompoundDrawables(null, null, drawable, null)
            // TextUtils.equals treats two nulls as equal and null against a value as unequal, so a
            // null sortType lights nothing.
            if (TextUtils.equals(sortType, DiscountListPostViewModel.SearchSortType.defaultValue.general())) { //综合
                sortDefault.setTextColor(selectColor)
            } else if (TextUtils.equals(sortType, DiscountListPostViewModel.SearchSortType.defaultValue.sales())) { //销量
                sortSales.setTextColor(selectColor)
            } else if (TextUtils.equals(sortType, DiscountListPostViewModel.SearchSortType.defaultValue.price())) { //价格
                sortPrice.setTextColor(selectColor)
            } else if (TextUtils.equals(sortType, DiscountListPostViewModel.SearchSortType.defaultValue.commission())) { //佣金
                sortCommission.setTextColor(selectColor)
                // The arrow follows the stored order; an order that is neither asc nor desc falls
                // back to the normal icon, now at 12x12 dp.
                if (TextUtils.equals(sortOrder, DiscountListPostViewModel.SortOrderType.defaultValue.asc())) { //升序
                    drawable = ContextCompat.getDrawable(context, R.mipmap.discount_list_sort_asc_icon)
                }
                else if (TextUtils.equals(sortOrder, DiscountListPostViewModel.SortOrderType.defaultValue.desc())) { //降序
                    drawable = ContextCompat.getDrawable(context, R.mipmap.discount_list_sort_desc_icon)
                }
                else {
                    drawable = ContextCompat.getDrawable(context, R.mipmap.discount_list_sort_normal_icon)
                }
                // getDrawable can return null here; then the null passed below removes the end
                // icon instead of throwing.
                drawable?.setBounds(0, 0, SizeUtils.dp2px(12f), SizeUtils.dp2px(12f))
                sortCommission.setCompoundDrawables(null, null, drawable, null)
            }
        }
    }

}
