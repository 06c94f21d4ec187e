/*
 * Calls bindView on the fragment view when isInit() is true and isBind() is false: on resume only
 * while userVisibleHint is true, and on every visibility-hint change.
 */
package com.cy.cy_tools.ui.fragment

/**
 * 带刷新列表Fragment类
 */
abstract class OldRefreshListFragment : RefreshListFragment() {

    /*** 重写相关方法 - 刷新来回显示时需要重新bindView ***/
    override fun onResume() {
        super.onResume()

        if (isInit() && !isBind() && userVisibleHint) {
            bindView(getFragmentView())
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // Runs for both true and false hints, so hiding an unbound page also binds it.
        if (isInit() && !isBind()) {
            bindView(getFragmentView())
        }
    }

}
