/*
 * Holds one splash entry's action, image and display seconds; SplashActivity counts down from 3
 * when seconds is null.
 */
package com.dalnolix.business.splash

import com.cy.cy_tools.network.PostModelItem

class CommonLaunchItem : PostModelItem() {
    // 跳转类型
    var action_type: String? = null

    // 跳转值
    var action_value: String? = null

    // 图片
    var image: String? = null

    // 展示时间
    var second: Int? = null
}
