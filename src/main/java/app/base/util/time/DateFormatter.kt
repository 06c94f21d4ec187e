package app.base.util.time

import com.blankj.utilcode.util.TimeUtils

object DateFormatter {

    /** Milliseconds as "yyyy-MM-dd HH:mm:ss" in the device's zone. */
    fun format(millis: Long): String = TimeUtils.millis2String(millis)
}
