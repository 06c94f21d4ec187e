/*
 * Checks that BaseApiDBManager.queryMessageRaw returns a stored answer only while its age is
 * within the given maximum in milliseconds. For a key that was never stored it returns null.
 */
package com.cy.cy_tools.network

import com.dalnolix.testing.StubServerTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class BaseApiDBManagerTest : StubServerTest() {

    @Test
    fun returnsTheStoredAnswerWithinItsMaximumAgeOnly() {
        val db = BaseApiDBManager.getInstance(RuntimeEnvironment.getApplication())
        val json = """{"code":1,"data":{"list":[1,2]}}"""
        db.insertMessage(db.generateSignature("category", ""), "category", json)

        assertEquals(json, db.queryMessageRaw("category", 60_000L))
        assertNull(db.queryMessageRaw("index", 60_000L))
        // the answer, stored 10 minutes ago
        db.writableDatabase.execSQL("UPDATE api_message SET time = time - 600000")
        assertNull(db.queryMessageRaw("category", 300_000L))
        // getInstance without a context must reach the same stored data as the instance made
        // above.
        assertEquals(json, BaseApiDBManager.getInstance().queryMessageRaw("category", 3_600_000L))
    }
}
