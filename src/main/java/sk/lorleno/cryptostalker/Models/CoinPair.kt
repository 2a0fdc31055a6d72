/*
 * Realm record for one coin pair, keyed by string id, bundling an update timestamp, a prediction,
 * indicator values, and display and raw market data.
 */
package sk.lorleno.cryptostalker.Models

import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

@RealmClass
open class CoinPair : RealmModel
{
    @PrimaryKey
    var id: String? = ""

    var lastUpdate: Long? = null
    var prediction: Double? = null

    var indicators: Indicators?  = null
    var display: PairDataDisplay? = null
    var raw: PairDataRaw? = null

}
