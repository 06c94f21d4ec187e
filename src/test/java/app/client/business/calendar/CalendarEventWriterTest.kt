/*
 * These Robolectric tests drive CalendarEventWriter and CalendarPermissionCallback against a fake
 * calendar provider registered under the com.android.calendar authority. Every query on the
 * provider answers with its calendarIds. Every insert is recorded as the URI's last segment plus a
 * copy of the values, so a test can read back exactly what was written and in what order. Before
 * each test, setUpCalendar installs the provider and grants both calendar permissions. A test adds
 * a calendar id only when the device should have an account.
 */
package app.client.business.calendar

import android.Manifest
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.CalendarContract
import com.dalnolix.testing.StubServerTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** The reminder a web page asks for (ReminderBridge -> CalendarEventWriter). */
class CalendarEventWriterTest : StubServerTest() {

    /** The device's calendar provider: its calendars, and the rows written into it. */
    class CalendarProvider : ContentProvider() {
        /**
         * These rows answer every query, whatever the URI or selection. When the list is empty,
         * the device has no calendar account.
         */
        val calendarIds = mutableListOf<Long>()
        /**
         * Holds each insert in order as a table name (events or reminders) and its values. The
         * ContentValues copy keeps the record fixed even if the caller changes its own values
         * afterwards.
         */
        val written = mutableListOf<Pair<String, ContentValues>>()
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor =
            MatrixCursor(arrayOf(CalendarContract.Calendars._ID)).apply { calendarIds.forEach { addRow(arrayOf(it)) } }
        override fun insert(uri: Uri, values: ContentValues?): Uri {
            written.add(uri.lastPathSegment!! to ContentValues(values))
            // Ids are 100 plus the insert count. The first insert, the event, gets 101, and the
            // reminder test expects that id.
            return ContentUris.withAppendedId(uri, 100L + written.size)
        }
        override fun getType(uri: Uri): String? = null
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
    }

    private lateinit var calendar: CalendarProvider
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUpCalendar() {
        // With this authority, the CalendarContract URIs reach this provider instead of the system
        // one.
        calendar = Robolectric.setupContentProvider(CalendarProvider::class.java, "com.android.calendar")
        // Read and write are granted for every test. The refusal test calls the permission
        // callback with a denied list directly.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
    }

    @Test
    fun addsTheEventWithAnAlertTenMinutesBefore() {
        // Calendar id 3 is the account the event must land in.
        calendar.calendarIds.add(3)
        val start = 1_700_000_000_000L
        CalendarEventWriter.addCalendarEvent(app, "限时抢购", "10点开抢", start)
        // The event must be the first row written, into the events table.
        val (table, event) = calendar.written[0]
        assertEquals("events", table)
        assertEquals("限时抢购", event.getAsString(CalendarContract.Events.TITLE))
        assertEquals("10点开抢", event.getAsString(CalendarContract.Events.DESCRIPTION))
        assertEquals(3, event.getAsInteger(CalendarContract.Events.CALENDAR_ID))
        assertEquals(start, event.getAsLong(CalendarContract.Events.DTSTART))
        // The event lasts ten minutes: DTEND is 1_700_000_000_000 plus 600_000, which gives
        // 1_700_000_600_000.
        assertEquals(start + TimeUnit.MINUTES.toMillis(10), event.getAsLong(CalendarContract.Events.DTEND))
        val (remindersTable, reminder) = calendar.written[1]
        assertEquals("reminders", remindersTable)
        // The reminder must point at the id the provider returned for the event insert.
        assertEquals(101L, reminder.getAsLong(CalendarContract.Reminders.EVENT_ID))
        // The alert fires 10 minutes before the start, as a popup-style alert.
        assertEquals(10, reminder.getAsInteger(CalendarContract.Reminders.MINUTES))
        assertEquals(CalendarContract.Reminders.METHOD_ALERT, reminder.getAsInteger(CalendarContract.Reminders.METHOD))
    }

    @Test
    fun withoutACalendarAccountItSaysSoAndWritesNothing() {
        // No calendar id was added, so the provider's query yields no rows.
        CalendarEventWriter.addCalendarEvent(app, "限时抢购", "", 1_700_000_000_000L)
        idle()
        // The toast must name the missing account.
        assertEquals("没有账户", toastText())
        assertTrue(calendar.written.isEmpty())
    }

    @Test
    fun aRefusedPermissionOnlyPointsToTheSettings() {
        calendar.calendarIds.add(3)
        // The arguments are false and both calendar permissions in the last list, which this test
        // treats as a refused grant.
        CalendarPermissionCallback(app, "限时抢购", "", 0L).callback(false, mutableListOf(), mutableListOf(),
            mutableListOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR))
        idle()
        assertEquals("请到设置中允许写入日历权限来创建提醒", toastText())
        // A calendar exists here, so an empty written list shows that the refusal alone stopped
        // the write.
        assertTrue(calendar.written.isEmpty())
    }
}
