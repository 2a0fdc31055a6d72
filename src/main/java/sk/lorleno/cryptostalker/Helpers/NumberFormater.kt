/*
 * Builds display strings for prices with at most four decimals, optionally labelled and with a
 * currency symbol, and for volumes abbreviated with k/m/b/t suffixes.
 */
package sk.lorleno.cryptostalker.Helpers

import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Currency

object NumberFormater {
    private val STRING_FORMAT_ITEM = "%s %s"
    private val STRING_FORMAT_NOTIFICATION = "%s : %s %s"

    fun formatPrice(label: String, currency: String, price: Double?): String {
        val nf = NumberFormat.getInstance()
        nf.maximumFractionDigits = 4
        // An empty code yields just label and number.
        if(currency.length > 0) {
            nf.currency = Currency.getInstance(currency)
            return String.format(STRING_FORMAT_NOTIFICATION, label, nf.format(price), nf.currency?.symbol ?: "")
        }
        return String.format(STRING_FORMAT_ITEM, label, nf.format(price))
    }

    fun formatPrice(currency: String, price: Double?): String {
        val nf = NumberFormat.getInstance()
        nf.currency = Currency.getInstance(currency)
        nf.maximumFractionDigits = 4
        // Number comes before symbol, e.g. "12.5 $" for USD in a US locale.
        return String.format(STRING_FORMAT_ITEM, nf.format(price), nf.currency.symbol)
    }

    fun formatVolume(volume: Double?): String {
        // A null volume throws here.
        return formatValue(volume!!)
    }

    // Shortens a value to thousands/millions/billions/trillions with a k/m/b/t suffix
    private fun formatValue(value: Double): String {
        // Values below 1 return "0", which also keeps log10 away from zero and negatives.
        if(value < 1){
            return "0"
        }
        // Index 0 is a space, so values under 1000 get a trailing space.
        val suffix = " kmbt"
        val formatter = DecimalFormat("#,###.#")
        // Example: 1234567 has power 6, is divided by 10^6 to 1.234567, formats as 1.2 and gets
        // suffix m. Powers past the last suffix stay with t, so 10^15 gives 1,000t.
        val power = minOf(StrictMath.log10(value).toInt(), suffix.length * 3 - 1)
        val value = value / Math.pow(10.0, (power / 3 * 3).toDouble())
        var formattedNumber = formatter.format(value)
        formattedNumber += suffix[power / 3]
        // Long results drop the fraction, e.g. 123456 gives "123.5k", six characters, trimmed to
        // "123k".
        if (formattedNumber.length > 4) {
            return formattedNumber.replace("\\.[0-9]+".toRegex(), "")
        }
        return formattedNumber
    }
}
