package com.dalnolix.test.wxapi

/**
 * 类描述:微信回调
 **/
class WXEntryActivity : com.dalnolix.wxapi.WXEntryActivity() {
}
