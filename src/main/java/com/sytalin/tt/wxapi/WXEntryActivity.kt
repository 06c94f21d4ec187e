/*
 * Another same-package subclass of com.dalnolix.wxapi.WXEntryActivity, with no added behaviour.
 */
package com.sytalin.tt.wxapi

class WXEntryActivity:com.dalnolix.wxapi.WXEntryActivity()
