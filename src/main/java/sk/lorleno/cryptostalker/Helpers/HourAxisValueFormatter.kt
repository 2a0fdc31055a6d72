/*
 * Labels a chart's x axis with clock times: each value is a number of seconds after the reference
 * Unix time, e.g. reference 1000 and value 3600 give the time of 4600, formatted as DateParser does.
 */
package sk.lorleno.cryptostalker.Helpers

import com.github.mikephil.charting.formatter.IAxisValueFormatter

class HourAxisValueFormatter(private val reference: Long) : IAxisValueFormatter {
    override fun getFormattedValue(value: Float): String {
        return DateParser.parseLongToDateString(reference + value.toLong())
    }
}
