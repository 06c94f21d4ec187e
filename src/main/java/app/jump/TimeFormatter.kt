/*
 * Formats a millisecond duration as days, hours, minutes and seconds; for example, 90061000 gives
 * "1天01:01:01", and any sub-second remainder is dropped.
 */
package app.jump

object TimeFormatter {

    fun formatDuration(duration: Long): String {
        val timeCode = arrayOf("天", ":", ":", "")
        // Zero returns just "0", whereas 500 ms falls through and yields "00天00:00:00".
        if (duration == 0L) return 0.toString() + timeCode[timeCode.size - 1]
        var duration = duration
        val value = StringBuilder()
        if (duration < 0) {
            value.append("-")
            duration = -duration
        }

        val level = intArrayOf(1000 * 60 * 60 * 24, 1000 * 60 * 60, 1000 * 60, 1000)
        for (i in level.indices) {
            if (duration >= level[i]) {
                val temp = duration / level[i]
                duration -= temp * level[i]
                // Only the fields after the day field are zero-padded, so a day count is printed
                // unpadded.
                if (i > 0) if (temp < 10) value.append("0")
                value.append(temp)
                value.append(timeCode[i])
            } else {
                value.append("00")
                value.append(timeCode[i])
            }
        }
        return value.toString()
    }

}
