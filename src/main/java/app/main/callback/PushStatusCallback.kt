/*
 * Heytap push result listener that only acts on the notification status. A nonzero status shows
 * the OPPO notification dialog unless wasShown reports it already appeared. The other result
 * callbacks do nothing.
 */
package app.main.callback

import android.util.Log
import com.dalnolix.business.main.MainActivity
import com.dalnolix.business.push.oppo.OppoNotificationDialog
import com.heytap.msp.push.callback.ICallBackResultService

class PushStatusCallback(private val activity: MainActivity) : ICallBackResultService {
    override fun onSetPushTime(code: Int, result: String?) {

    }

    override fun onGetPushStatus(code: Int, status: Int) {
    }

    override fun onGetNotificationStatus(code: Int, status: Int) {
        // 弹框提示用户开启推送功能
        if (status != 0 && !OppoNotificationDialog.wasShown()) {
            OppoNotificationDialog(activity.thisActivity).show()
        }

        // Logged at verbose level for every status, whether or not the dialog was shown.
        Log.v("HeytapPushManager", "onGetNotificationStatus = code = " + code + ", status = " + status)
    }

    override fun onRegister(code: Int, registerId: String?) {

    }

    override fun onUnRegister(code: Int) {

    }
}
