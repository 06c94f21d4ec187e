/*
 * Receives the answer to the calendar permission request and, when all requested permissions were
 * granted, reruns the event write with the arguments it saved; otherwise it only shows a toast
 * asking the user to allow calendar writing in settings.
 */
package app.client.business.calendar

import android.content.Context
import android.util.Log
import com.blankj.utilcode.util.PermissionUtils
import common.util.ToastUtils

class CalendarPermissionCallback(val context: Context, val title: String?, val description: String?, val startTime: Long) : PermissionUtils.SingleCallback{
    override fun callback(isAllGranted: Boolean, granted: MutableList<String>, deniedForever: MutableList<String>, denied: MutableList<String>) {
        Log.v("addCalendarEvent", "isAllGranted = ${isAllGranted}, granted = ${granted}, deniedForever = ${deniedForever}, denied = ${denied}")
        if(isAllGranted){
            //开启定时提醒
            CalendarEventWriter.instance.addCalendarEvent(context, title, description, startTime)
        }else{
            ToastUtils.show("请到设置中允许写入日历权限来创建提醒")
        }
    }
}
