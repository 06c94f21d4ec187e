/*
 * Checks that BaseApplication reads its channel name from a JSON value in the APK signing block of
 * the package at sourceDir. When no such value is found, the name falls back to dev. apk builds
 * that package from a one-entry zip.
 */
package com.cy.cy_tools.ui

import android.content.Context
import com.dalnolix.testing.StubServerTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class BaseApplicationTest : StubServerTest() {

    /** The base application on the test's context, started as the system starts one. */
    private class StartedApplication(base: Context) : BaseApplication() {
        init {
            attachBaseContext(base)
            onCreate()
        }
    }

    /** A package whose signing block (before the central directory) carries [channelJson]. */
    private fun apk(channelJson: String?): File {
        val zip = ByteArrayOutputStream().also { out ->
            ZipOutputStream(out).use { it.putNextEntry(ZipEntry("classes.dex")); it.write(ByteArray(64)) }
        }.toByteArray()
        val le = { n: Int -> ByteBuffer.allocate(n).order(ByteOrder.LITTLE_ENDIAN) }
        // Searches backward for the zip end-of-central-directory signature, starting 22 bytes from
        // the end, the record's minimum size.
        val eocd = (zip.size - 22 downTo 0).first { le(4).put(zip, it, 4).getInt(0) == 0x06054b50 }
        // Offset 16 of that record holds the offset at which the central directory starts.
        val cd = le(4).put(zip, eocd + 16, 4).getInt(0)
        val value = (channelJson ?: "{}").toByteArray()
        // A null channelJson writes "{}" under the other id, so no channel value is found.
        val id = if (channelJson == null) 0x7109871a else 0x71777777
        // Each pair is an 8-byte length, a 4-byte id and the value. The length counts the id and
        // the value, so "{}" gives 6.
        val pair = le(12 + value.size).putLong(4L + value.size).putInt(id).put(value).array()
        // The size field counts the pairs, the trailing size and the 16-byte magic: for "{}", 14 +
        // 24 = 38.
        val size = pair.size + 24L
        val block = le(8).putLong(size).array() + pair + le(8).putLong(size).array() + "APK Sig Block 42".toByteArray()
        // The block sits between the entries and the central directory, so the record's central
        // directory offset grows by the block's size.
        val moved = zip.copyOfRange(eocd, zip.size).also { le(4).putInt(cd + block.size).array().copyInto(it, 16) }
        return File.createTempFile("app", ".apk").apply {
            writeBytes(zip.copyOfRange(0, cd) + block + zip.copyOfRange(cd, eocd) + moved)
        }
    }

    @Test
    fun theChannelNameIsTheOneWrittenIntoThePackage_elseDev() {
        val app = RuntimeEnvironment.getApplication()
        app.applicationInfo.sourceDir = apk("""{"channel":"huawei","campaign":"spring"}""").path
        assertEquals("huawei", StartedApplication(app).channelName)
        app.applicationInfo.sourceDir = apk(null).path
        assertEquals("dev", StartedApplication(app).channelName)
    }
}
