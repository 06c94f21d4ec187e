/*
 * Opens MallSearchActivity from the fragment's activity on click.
 */
package app.ui.mall

import android.content.Intent
import android.view.View
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.business.main.fragment.MallCenterFragment
import com.dalnolix.business.search.mall.MallSearchActivity

public class MallSearchClickListener(fragment: MallCenterFragment) : View.OnClickListener {
    private val fragment: MallCenterFragment = fragment

    public override fun onClick(v: View?) {
        val activity: CYBaseActivity? = fragment.getThisActivity()
        // Nothing starts while getThisActivity() is null; the Intent calls it again for its
        // context.
        if (activity != null) {
            activity.startActivity(Intent(fragment.getThisActivity(), MallSearchActivity::class.java))
        }
    }
}
