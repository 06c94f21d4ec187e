package app.webview.jsbridge

import app.client.business.calendar.CalendarEventWriter
import com.dalnolix.business.webview.WebViewFragment
import com.google.gson.JsonParser
import d.d.a.a.a_2
import d.d.a.a.g_2

class ReminderBridge(private val fragment: WebViewFragment) : a_2 {
    override fun a(data: String?, callback: g_2?) {
        try{
            // All three fields are required; one missing or wrongly typed field aborts without
            // adding an event.
            val jsonObject = JsonParser.parseString(data).asJsonObject
            val title = jsonObject["title"].asString
            val description = jsonObject["description"].asString
            // reminderTime is read as a long and passed on unchanged.
            val reminderTime = jsonObject["reminderTime"].asLong

            CalendarEventWriter.addCalendarEvent(fragment.thisActivity, title, description, reminderTime)
        }catch (t: Throwable){
            t.printStackTrace()
        }
    }
}
