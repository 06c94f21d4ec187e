/*
 * Closes the optional update dialog when its cancel button is tapped.
 */
package app.update

import android.view.View

internal class DismissClickListener(private val updateDialog: UpdateDialog) : View.OnClickListener {
	override fun onClick(v: View?) {
		updateDialog.dismiss()
	}
}
