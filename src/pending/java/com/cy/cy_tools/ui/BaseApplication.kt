package com.cy.cy_tools.ui

import android.app.Application
import android.util.Log
import com.cy.cy_tools.network.BaseApiManager
import vendor.channel.reader.core.ChannelInfo
import vendor.channel.reader.core.ChannelReader

open class BaseApplication : Application() {

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var apiManager: BaseApiManager<*>

    var channelName = ""
    override fun onCreate() {
        super.onCreate()
        val channelInfo: ChannelInfo? = ChannelReader.getChannelInfo(this)
        // Falls back to "dev" when ChannelReader returns null.
        channelName = if (channelInfo == null) "dev" else channelInfo.channel
        Log.v("DApplication", "channelName = $channelName")
    }
}
