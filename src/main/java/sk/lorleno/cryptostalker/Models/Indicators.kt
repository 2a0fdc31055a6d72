/*
 * Embedded Realm object with no primary key that holds the latest RSI, SMA and MACD values.
 */
package sk.lorleno.cryptostalker.Models

import io.realm.RealmModel
import io.realm.annotations.RealmClass

@RealmClass
open class Indicators : RealmModel
{
    // Each value defaults to 0.0, so an unset indicator reads as zero.
    var rsi: Double = 0.0
    var sma: Double = 0.0
    var macd: Double = 0.0
}
