/*
 * Lazy-binding page fragment. onCreateView inflates the layout and marks it initialized, and
 * bindView runs later from onResume (only when userVisibleHint is set) or from setUserVisibleHint,
 * once per view. onDestroyView clears both flags so a recreated view is bound again.
 */
package com.cy.cy_tools.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.CallSuper
import androidx.core.content.ContextCompat

import com.cy.cy_tools.R

/**
 * 功能: 老的viewpager页卡实现方式，继承此fragment实现页卡功能
 */
abstract class OldViewPagerPageFragment : CYBaseFragment() {
    /**
     * 视图是否初始化
     */
    var isInit = false

    /**
     * 视图是否绑定
     */
    var isBind = false

    /**
     * 布局文件
     */
    lateinit var fragmentView: ViewGroup

    @JvmName("isInitOf")
    fun isInit() = isInit

    @JvmName("isBindOf")
    fun isBind() = isBind

    @JvmName("fragmentViewOf")
    fun getFragmentView() = fragmentView

    @CallSuper
    override fun bindView(view: View) {
        // Overrides must call super so this flag is set and later resumes or hint changes don't
        // bind again.
        isBind = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // super.onCreateView is not called, so CYBaseFragment's immediate bindView does not happen
        // here.
        fragmentView = inflater.inflate(getLayoutId(), container, false) as ViewGroup
        fragmentView.setBackgroundColor(ContextCompat.getColor(fragmentView.context, R.color.white_94))
        isInit = true
        return fragmentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isInit = false
        isBind = false
    }

    override fun onResume() {
        super.onResume()
        if (isInit && !isBind && userVisibleHint) {
            bindView(fragmentView)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInit && !isBind) {
            bindView(fragmentView)
        }
    }

}
