/*
 * Embedded Realm object with no primary key that holds one pair's market figures as strings;
 * CoinPair keeps it alongside PairDataRaw.
 */
package sk.lorleno.cryptostalker.Models

import io.realm.RealmModel
import io.realm.annotations.RealmClass

@RealmClass
open class PairDataDisplay : RealmModel
{
    // Every field defaults to an empty string, so a missing value reads as empty and never null.
    var fromSymbol: String = ""
    var toSymbol: String = ""
    var market: String = ""
    var price: String = ""
    var lastVolume: String = ""
    var lastVolumeTo: String = ""
    var lastTradeId: String = ""
    var volume24Hour: String = ""
    var volume24HourTo: String = ""
    var open24Hour: String = ""
    var high24Hour: String = ""
    var low24Hour: String = ""
    var lastMarket: String = ""
    var change24Hour: String = ""
    var changePct24hour: String = ""

}
