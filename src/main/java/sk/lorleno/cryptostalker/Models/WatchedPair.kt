/*
 * Realm record marking a watched pair, keyed by the coin pair's id, with a link to that CoinPair.
 */
package sk.lorleno.cryptostalker.Models

import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

@RealmClass
open class WatchedPair : RealmModel
{
    @PrimaryKey
    var id: String = ""
    var data: CoinPair? = null

}
