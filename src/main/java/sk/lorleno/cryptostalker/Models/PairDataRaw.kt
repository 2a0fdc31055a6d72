/*
 * Embedded Realm object with no primary key that holds one pair's market figures as numbers;
 * CoinPair keeps it alongside PairDataDisplay, and the lists sort by its price and volume.
 */
package sk.lorleno.cryptostalker.Models

import io.realm.RealmModel
import io.realm.annotations.RealmClass

@RealmClass
open class PairDataRaw : RealmModel
{
    var fromSymbol: String = ""
    var toSymbol: String = ""
    var price: Double = 0.0
    var volume24HourTo: Double = 0.0

}
