/*
 * JS bridge handler that turns a JSON payload with title, description and reminderTime into a
 * calendar event through CalendarEventWriter, using the fragment's activity.
 */
package app.webview.jsbridge

import app.client.business.calendar.CalendarEventWriter
import com.dalnolix.business.webview.WebViewFragment
import com.google.gson.JsonParser
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.CallBackFunction

class ReminderBridge(private val fragment: WebViewFragment) : BridgeHandler {
    override fun handler(data: String?, function: CallBackFunction?) {
        try{
            val jsonObject = JsonParser.parseString(data).asJsonObject
            val title = jsonObject["title"].asString
            val description = jsonObject["description"].asString
            // All three keys are required. A missing key or a wrong type throws before any event
            // is written, and the error is only printed.
            val reminderTime = jsonObject["reminderTime"].asLong

            CalendarEventWriter.addCalendarEvent(fragment.thisActivity, title, description, reminderTime)
        }catch (t: Throwable){
            t.printStackTrace()
        }
    }
}
