/*
 * Enumerates the indicator kinds, each with a display name string.
 */
package sk.lorleno.cryptostalker.Models

enum class IndicatorTypes(val typeName: String)
{
    PRICE("Price"),
    RSI("RSI"),
    SMA("SMA"),
    MACD("MACD");
}
