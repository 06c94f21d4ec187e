/*
 * Hides the fragment's infoView on click; GONE also removes it from layout space.
 */
package app.ui.mall

import android.view.View
import com.dalnolix.business.main.fragment.MallCenterFragment

public class CateHideClickListener : View.OnClickListener {
    private val fragment: MallCenterFragment

    constructor(fragment: MallCenterFragment) {
        this.fragment = fragment
    }

    public override fun onClick(v: View?) {
        fragment.infoView.setVisibility(View.GONE)
    }
}
