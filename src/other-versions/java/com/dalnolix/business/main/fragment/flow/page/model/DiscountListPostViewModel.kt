/*
 * Holds the search text, sort field and sort order of a discount list as LiveData. Each getter
 * returns an empty string while its value is unset. The two annotation classes hold the string
 * constants in their companions: SearchSortType for sortType and SortOrderType for sortOrder.
 */
package com.dalnolix.business.main.fragment.flow.page.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class DiscountListPostViewModel : ViewModel() {

    var searchString = MutableLiveData<String>()

    fun getSearchStringValue(): String {
        // Before anything is posted this gives an empty string, so callers can build request
        // parameters without null checks.
        return searchString.value ?: ""
    }

    var sortType = MutableLiveData<String>()

    fun getSortTypeValue(): String {
        return sortType.value ?: ""
    }

    var sortOrder = MutableLiveData<String>()

    fun getSortOrderValue(): String {
        return sortOrder.value ?: ""
    }

    @Retention(AnnotationRetention.RUNTIME)
    annotation class SearchSortType {

        companion object {

            // 平台推荐
            var recommend: String = "recommend"

            // 总销量排序
            var volume: String = "volume"

            // 更新时间
            var updateTime: String = "updatetime"

            // 折扣价价格
            var zkFinalPrice: String = "zk_final_price"

        }

    }

    @Retention(AnnotationRetention.RUNTIME)
    annotation class SortOrderType {

        companion object {

            var desc: String = "desc"

            var asc: String = "asc"

        }

    }

}
