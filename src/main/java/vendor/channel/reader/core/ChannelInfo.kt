package vendor.channel.reader.core

/**
 * The channel written into the package, with the other values written beside it.
 */
class ChannelInfo(val channel: String, val extraInfo: Map<String, String>)
