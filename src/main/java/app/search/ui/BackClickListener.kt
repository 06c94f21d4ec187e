/*
 * Click handler that sends a click to the search result activity's back handling, just as a back
 * press would.
 */
package app.search.ui

import android.view.View

import com.dalnolix.business.search.SearchResultActivity

class BackClickListener(private val activity: SearchResultActivity) : View.OnClickListener {
    override fun onClick(v: View?) = activity.onBackPressed()

}
