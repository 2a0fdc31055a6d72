/*
 * The rules that the jobs rest on: number and time formatting, the chart's axis labels and the
 * Jackson deserializers that Manager's convertValue uses.
 */
package sk.lorleno.cryptostalker

import com.fasterxml.jackson.databind.ObjectMapper
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import sk.lorleno.cryptostalker.Helpers.DateParser
import sk.lorleno.cryptostalker.Helpers.HourAxisValueFormatter
import sk.lorleno.cryptostalker.Helpers.NumberFormater
import sk.lorleno.cryptostalker.Models.HistoryPrice
import sk.lorleno.cryptostalker.Models.IndicatorsHistory
import java.util.Locale
import java.util.TimeZone

/**
 * Zone and locale are fixed before any test, since the clock strings and digit grouping depend on
 * both.
 */
class RulesTest {
    companion object {
        @BeforeClass @JvmStatic
        fun utc() {
            TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
            Locale.setDefault(Locale.US)
        }
    }

    @Test
    fun volumeIsAbbreviatedBySuffix() {
        // Values under a thousand get no letter; 999 keeps a trailing space while 0.5 gives a bare
        // "0".
        assertEquals("0", NumberFormater.formatVolume(0.5))
        assertEquals("999 ", NumberFormater.formatVolume(999.0))
        // 1,500 gives 1.5k, 912,345,678 drops its decimals to 912m, and 1,210,000,000 gives 1.2b.
        assertEquals("1.5k", NumberFormater.formatVolume(1500.0))
        assertEquals("912m", NumberFormater.formatVolume(912_345_678.0))
        assertEquals("1.2b", NumberFormater.formatVolume(1_210_000_000.0))
    }

    @Test
    fun priceKeepsFourDecimalsAndCurrencySymbol() {
        // Rounds to four decimals, 1234.56789 to 1,234.5679, and puts the USD symbol after the
        // number.
        assertEquals("1,234.5679 $", NumberFormater.formatPrice("USD", 1234.56789))
        assertEquals("Value : 10 $", NumberFormater.formatPrice("Value", "USD", 10.0))
        // An empty currency gives no symbol and no colon.
        assertEquals("Value 2.5", NumberFormater.formatPrice("Value", "", 2.5))
    }

    @Test
    fun timesAreClockTimesOfUnixSeconds() {
        // 1735000000 is 1,600 seconds past a UTC midnight, so only the time of day, 00:26:40, is
        // shown.
        assertEquals("00:26:40", DateParser.parseLongToDateString(1735000000))
        // A value of -3600 gives the time one hour before the reference, 23:26:40 of the day
        // before.
        assertEquals("23:26:40", HourAxisValueFormatter(1735000000).getFormattedValue(-3600f))
    }

    @Test
    fun deserializersReadValuesAndEmptyInput() {
        val mapper = ObjectMapper()
        val history = mapper.readValue("""{"id":"X","data":[{"timestamp":1500000000,"price":2.5}]}""", HistoryPrice::class.java)
        // An integer timestamp is read into the Float field.
        assertEquals(1500000000f, history.data!![0].timestamp, 0f)
        assertEquals(2.5, history.data!![0].price, 0.0)
        val indicators = mapper.readValue("""{"id":"X","rsi":[1,"2","x"],"sma":[]}""", IndicatorsHistory::class.java)
        // Entries may be numbers or numeric strings; "x" becomes 0.0 instead of failing, and an
        // empty array gives an empty list.
        assertEquals(listOf(1.0, 2.0, 0.0), indicators.rsi)
        assertEquals(emptyList<Double>(), indicators.sma)
    }
}
