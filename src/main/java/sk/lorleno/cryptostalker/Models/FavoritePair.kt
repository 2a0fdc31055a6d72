/*
 * Realm record marking a favorite, keyed by a non-null id, with an optional link to a CoinPair.
 */
package sk.lorleno.cryptostalker.Models

import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

@RealmClass
open class FavoritePair : RealmModel
{
    @PrimaryKey
    var id: String = ""
    var data: CoinPair? = null

}
