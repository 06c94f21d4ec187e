// Stand-in for Walle's ChannelInfo (com.meituan.android.walle:library, not served here).
package com.meituan.android.walle

/**
 * The channel written into the package, with the other values written beside it.
 */
class ChannelInfo(val channel: String, val extraInfo: Map<String, String>)
