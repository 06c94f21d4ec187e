/*
 * Page fragment that inflates a standard pull-to-refresh list layout and resolves its refresh
 * container, RecyclerView, placeholder, return button and preload image into lateinit fields. It
 * then installs classic header and footer views. The fields are ready for subclasses once
 * onCreateView returns.
 */
package com.cy.cy_tools.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.cy.cy_tools.R
import com.cy.cy_tools.widget.PlaceViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader

/**
 * 功能: 此Fragment的功能是提供一个标准的刷新列表视图
 */
abstract class RefreshListFragment : OldViewPagerPageFragment() {
    lateinit var mRefresh: SmartRefreshLayout
    /**
     * 用于展示数据的RecyclerView
     */
    lateinit var mDataRecyclerView: RecyclerView

    override fun getLayoutId(): Int = R.layout.fragment_refresh


    /**
     * 展位提示自定义布局
     */
    lateinit var mPlaceViewHolder: PlaceViewHolder //布局文件映射的实例

    lateinit var mReturnButton: View

    /**
     * 预加载提示的ImageView
     */
    lateinit var mPreLoadImage: ImageView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // mPlaceViewHolder is only assigned when the host activity is known; otherwise reading it
        // throws UninitializedPropertyAccessException.
        thisActivity?.let { activity ->
            mPlaceViewHolder = PlaceViewHolder.newInstance(view as ViewGroup, activity)
        }
        mRefresh = fragmentView.findViewById(R.id.fragment_refresh_list_refresh)
        mDataRecyclerView = fragmentView.findViewById(R.id.fragment_refresh_list_recyclerview)
        // Looked up as an ImageView but stored only as a View.
        mReturnButton = fragmentView.findViewById<ImageView>(R.id.fragment_refresh_list_return_button)
        mPreLoadImage = fragmentView.findViewById(R.id.fragment_refresh_list_pre_load_image)
        // The header and footer take thisActivity as their context, so this relies on onAttach
        // having stored the host.
        mRefresh.setRefreshHeader(ClassicsHeader(thisActivity))
        mRefresh.setRefreshFooter(ClassicsFooter(thisActivity))
        return view
    }
}
