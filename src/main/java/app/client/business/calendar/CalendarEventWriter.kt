/*
 * Writes a one-off event with an alarm into the device calendar. When calendar read and write are
 * granted, it takes the first calendar the calendar provider returns, inserts an event that starts
 * at the given time and lasts ten minutes, then adds an alert reminder ten minutes before it. When
 * they are not granted, it asks for them, and CalendarPermissionCallback reruns this same method
 * through the shared instance once all are granted, so the retry passes through the same checks.
 */
package app.client.business.calendar

import android.Manifest
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.CalendarContract
import com.blankj.utilcode.util.PermissionUtils
import common.util.ToastUtils
import java.util.Calendar
import java.util.concurrent.TimeUnit

class CalendarEventWriter {
    companion object {
        val instance = CalendarEventWriter()

        /** The static form the web page's reminder bridge calls. */
        fun addCalendarEvent(context: Context?, title: String?, description: String?, startTime: Long) =
            instance.addCalendarEvent(context, title, description, startTime)
    }

    fun getCalendarId(context: Context): Int {
            val id = queryCalendarId(context)
            return if (id < 0) {
                // 没有日历账户，需要用户手动添加
                -1
            } else {
                id
            }
    }

    /**
     * Returns the _ID of the first row from the calendars provider, or -1 when the query gives no
     * cursor or an empty one; the finally block closes the cursor on every path, including the
     * early return.
     */
    fun queryCalendarId(context: Context): Int {
        val calendarProviderUri = Uri.parse("content://com.android.calendar/calendars")
        var query: Cursor? = null
        val calendarId: Int
        try {
            query = context.contentResolver.query(calendarProviderUri, null, null, null, null)
            if (query == null) {
                return -1
            }

            calendarId = if (query.count > 0) {
                query.moveToFirst()
                query.getInt(query.getColumnIndex(CalendarContract.Calendars._ID))
            } else {
                -1
            }
        } finally {
            query?.close()
        }

        return calendarId
    }

    fun addCalendarEvent(context: Context?, title: String?, description: String?, startTime: Long) {
        // Without a context there is no resolver to write to or ask permissions with, so the call
        // ends silently.
        if (context == null) {
            return
        }
        if (PermissionUtils.isGranted(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)) {

            val calId = getCalendarId(context)
            if (calId < 0) {
                ToastUtils.show("没有账户")
                return
            }

            val cal = Calendar.getInstance()
            cal.timeInMillis = startTime
            val start = cal.time.time

            // The event runs for ten minutes: a start of 1,000,000 ms gives an end of 1,600,000
            // ms.
            cal.timeInMillis = start + TimeUnit.MINUTES.toMillis(10)
            val end = cal.time.time

            val values = ContentValues()
            values.put(CalendarContract.Events.TITLE, title)//主题
            values.put(CalendarContract.Events.DESCRIPTION, description)//简介
            values.put(CalendarContract.Events.CALENDAR_ID, calId) //插入账户，用来添加日历
            values.put(CalendarContract.Events.DTSTART, start)//开始时间
            values.put(CalendarContract.Events.DTEND, end)//结束时间
            values.put(CalendarContract.Events.HAS_ALARM, 1)//是否有闹钟提醒
            values.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai")//这个是时区，必须有，
            val calEventUri = context.contentResolver
                    .insert(Uri.parse("content://com.android.calendar/events"), values)
            var id: Long = -1
            // If the insert fails, the Uri is null, id stays -1 and no reminder is added below.
            calEventUri?.let {
                id = ContentUris.parseId(it)
            }

            calEventUri?.also {
                val event = ContentValues()
                event.put(CalendarContract.Reminders.EVENT_ID, id)//要提醒的日程的id
                //提前10分钟有提醒
                event.put(CalendarContract.Reminders.MINUTES, 10)
                event.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
                context.contentResolver.insert(Uri.parse("content://com.android.calendar/reminders"), event)
            }



        }else{
            // The permission group is requested by name; the callback carries the event arguments
            // so the write can resume after the user answers.
            val utils = PermissionUtils.permission("CALENDAR")
            utils.callback(CalendarPermissionCallback(context, title, description, startTime))
            utils.request()
        }
    }
}
