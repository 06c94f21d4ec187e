// Stand-in for Walle's WalleChannelReader (com.meituan.android.walle:library, not served by any
// registry here).
package com.meituan.android.walle

import android.content.Context
import org.json.JSONObject
import java.io.File
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Reads the channel that the packaging step wrote into the installed APK: a JSON value
 * ({"channel": "...", ...}) under the id 0x71777777 in the APK Signing Block, which lies just
 * before the zip's central directory. Null when the package carries none.
 */
object WalleChannelReader {
    private const val CHANNEL_BLOCK_ID = 0x71777777
    private const val BLOCK_MAGIC = "APK Sig Block 42"

    @JvmStatic
    fun getChannelInfo(context: Context): ChannelInfo? {
        val apk = File(context.applicationInfo?.sourceDir ?: return null)
        if (!apk.isFile) return null
        return try {
            RandomAccessFile(apk, "r").use { file ->
                val json = JSONObject(readBlockValue(file, CHANNEL_BLOCK_ID) ?: return null)
                val values = json.keys().asSequence().associateWith { json.optString(it) }
                ChannelInfo(values["channel"] ?: return null, values - "channel")
            }
        } catch (e: Exception) {
            null
        }
    }

    private fun readBlockValue(file: RandomAccessFile, id: Int): String? {
        // the end-of-central-directory record: its signature within the last 64 KB + 22 bytes
        val tailSize = minOf(file.length(), 0xFFFFL + 22).toInt()
        val tail = ByteArray(tailSize)
        file.seek(file.length() - tailSize)
        file.readFully(tail)
        val eocd = (tailSize - 22 downTo 0).firstOrNull {
            ByteBuffer.wrap(tail, it, 4).order(ByteOrder.LITTLE_ENDIAN).int == 0x06054b50
        } ?: return null
        val cdOffset = ByteBuffer.wrap(tail, eocd + 16, 4).order(ByteOrder.LITTLE_ENDIAN).int.toLong() and 0xFFFFFFFFL
        if (cdOffset < 32) return null
        // the block's footer: its size (8 bytes) and the magic (16 bytes)
        val footer = ByteArray(24)
        file.seek(cdOffset - 24)
        file.readFully(footer)
        if (String(footer, 8, 16, Charsets.US_ASCII) != BLOCK_MAGIC) return null
        val blockSize = ByteBuffer.wrap(footer, 0, 8).order(ByteOrder.LITTLE_ENDIAN).long
        val pairs = ByteArray((blockSize - 24).toInt())
        file.seek(cdOffset - blockSize)
        file.readFully(pairs)
        // id-value pairs: length (8 bytes, counting the id), id (4 bytes), value
        val buffer = ByteBuffer.wrap(pairs).order(ByteOrder.LITTLE_ENDIAN)
        while (buffer.remaining() >= 12) {
            val length = buffer.long.toInt()
            val pairId = buffer.int
            if (pairId == id) return String(pairs, buffer.position(), length - 4, Charsets.UTF_8)
            buffer.position(buffer.position() + length - 4)
        }
        return null
    }
}
