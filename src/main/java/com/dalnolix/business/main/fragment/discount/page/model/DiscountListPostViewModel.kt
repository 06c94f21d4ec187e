/*
 * Holds the discount list's filter state as LiveData: the search text, the sort type, the sort
 * order and the coupon flag. The nested annotation classes serve only as holders for the string
 * constants those fields take. The value getters give a default when a field has never been set,
 * so readers such as FilterHeaderViewHolder never get null.
 */
package com.dalnolix.business.main.fragment.discount.page.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class DiscountListPostViewModel : ViewModel() {
    val searchString: MutableLiveData<String> = MutableLiveData<String>()
    val sortType: MutableLiveData<String> = MutableLiveData<String>()
    val sortOrder: MutableLiveData<String> = MutableLiveData<String>()
    val isCoupon: MutableLiveData<Int> = MutableLiveData<Int>()
    
    /**
     * The annotation carries no members of its own. It is used only through its companion
     * constants, for example SortType.recommend.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class SortType {
        companion object {
            val recommend: String = "recommend" // 相关度
            val volume: String = "volume" // 销量
            val updateTime: String = "updatetime" // 更新时间
            val zkFinalPrice: String = "zk_final_price" // 折扣价格
            /**
             * The sort whose order toggles (price), so choosing it again still reloads.
             */
            val togglingOrder: String = zkFinalPrice
        }
    }
    
    @Retention(AnnotationRetention.RUNTIME)
    annotation class SortOrder {
        companion object {
            val desc: String = "desc"
            val asc: String = "asc"
        }
    }
    
    val searchStringValue: String
        get() = searchString.value ?: ""
    
    /**
     * Defaults to "", which matches neither asc nor desc. With price sort selected, the header
     * then keeps the plain price icon.
     */
    val sortOrderValue: String
        get() = sortOrder.value ?: ""
    
    /**
     * An unset sort type reads as updatetime, so a fresh model is treated as sorted by update
     * time.
     */
    val sortTypeValue: String
        get() = sortType.value ?: SortType.updateTime
    
    /**
     * Defaults to 0. The filter header treats only 1 as the coupon filter being on.
     */
    val isCouponValue: Int
        get() = isCoupon.value ?: 0
}
