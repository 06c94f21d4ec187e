package com.cy.cy_tools.ui

import android.app.Application
import android.util.Log
import com.blankj.utilcode.util.Utils
import com.cy.cy_tools.network.BaseApiManager
import com.meituan.android.walle.ChannelInfo
import com.meituan.android.walle.WalleChannelReader

open class BaseApplication : Application() {

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var apiManager: BaseApiManager<*>

    var channelName = ""
    override fun onCreate() {
        super.onCreate()
        // utilcode's own start-up (its FileProvider) may not have run, e.g. under Robolectric
        Utils.init(this)
        val channelInfo: ChannelInfo? = WalleChannelReader.getChannelInfo(this)
        // Falls back to "dev" when WalleChannelReader returns null.
        channelName = if (channelInfo == null) "dev" else channelInfo.channel
        Log.v("DApplication", "channelName = $channelName")
    }
}
