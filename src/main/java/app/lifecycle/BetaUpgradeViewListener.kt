/*
 * Adjusts the upgrade dialog each time it resumes: it looks up three text views by tag inside the
 * dialog's view, puts the version name after a "V" in the title, turns the feature text black and
 * hides the info text. The other lifecycle callbacks do nothing.
 */
package app.lifecycle

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.tencent.bugly.beta.UpgradeInfo
import com.tencent.bugly.beta.ui.UILifecycleListener

class BetaUpgradeViewListener : UILifecycleListener<UpgradeInfo>{
    @SuppressLint("SetTextI18n")
    override fun onCreate(context: Context?, view: View?, upgradeInfo: UpgradeInfo?) {

    }

    override fun onStop(context: Context?, view: View?, upgradeInfo: UpgradeInfo?) {

    }

    override fun onPause(context: Context?, view: View?, upgradeInfo: UpgradeInfo?) {

    }

    override fun onResume(context: Context?, view: View?, upgradeInfo: UpgradeInfo?) {
        // Nothing changes unless both the dialog view and the upgrade details are present; a
        // versionName of 2.3.1 gives the title V2.3.1.
        if(view != null && upgradeInfo != null){
            val titleView = view.findViewWithTag<TextView>("beta_title")
            titleView.text = "V${upgradeInfo.versionName}"

            val contentView = view.findViewWithTag<TextView>("beta_upgrade_feature")
            contentView.setTextColor(Color.BLACK)

            val infoView = view.findViewWithTag<TextView>("beta_upgrade_info")
            infoView.visibility = View.GONE
        }

    }

    override fun onStart(context: Context?, view: View?, upgradeInfo: UpgradeInfo?) {

    }

    override fun onDestroy(context: Context?, view: View?, upgradeInfo: UpgradeInfo?) {

    }
}
