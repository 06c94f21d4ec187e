/*
 * Callback that CYDialog invokes after its dismiss has run.
 */
package com.cy.cy_tools.ui.dialog

interface ScheduleDialogInterface {
    fun onDismiss()
}
