/*
 * Formats Unix timestamps given in seconds as 24-hour HH:mm:ss clock times.
 */
package sk.lorleno.cryptostalker.Helpers

import java.sql.Date
import java.text.SimpleDateFormat
import java.util.Locale

class DateParser {
    companion object {
        fun parseLongToDateString(unixTime: Long): String {
            // Converts seconds to the milliseconds Date expects, e.g. 60 becomes 60000.
            val d = Date(unixTime * 1000)
            val sdf = SimpleDateFormat("HH:mm:ss", Locale.ENGLISH)
            return sdf.format(d)
        }
    }
}
