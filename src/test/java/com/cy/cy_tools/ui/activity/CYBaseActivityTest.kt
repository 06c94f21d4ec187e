/*
 * Checks that CYBaseActivity.addDialogQueue runs one queued builder at a time. The second dialog
 * is built only after the first has been dismissed.
 */
package com.cy.cy_tools.ui.activity

import com.cy.cy_tools.R
import com.cy.cy_tools.ui.dialog.CYDialog
import com.dalnolix.testing.StubServerTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class CYBaseActivityTest : StubServerTest() {

    @Test
    fun queuedDialogsShowOneAtATime() {
        val activity = Robolectric.buildActivity(CYBaseActivity::class.java)
            .also { it.get().setTheme(R.style.AppTheme) }.setup().get()
        val built = ArrayList<CYDialog>()
        repeat(2) {
            activity.addDialogQueue { CYDialog(activity).also { built.add(it); it.show() } }
        }
        waitFor { built.size == 1 && built[0].isShowing }
        // A second of idling must still build no second dialog while the first one shows.
        idleFor(1000)
        assertEquals(1, built.size)

        built[0].dismiss()
        waitFor { built.size == 2 }
        assertFalse(built[0].isShowing)
        assertTrue(built[1].isShowing)
    }
}
