package app.discount.share

import android.view.View
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX

class DialogTimelineClickListener(val dialog: ShareSceneDialog): View.OnClickListener {
    override fun onClick(v: View?) {
        // Dismisses first, then passes the timeline scene to the callback.
        dialog.dismiss()
        dialog.callBack(SendMessageToWX.Req.WXSceneTimeline)
    }
}
