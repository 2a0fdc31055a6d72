/*
 * Realm record keyed by id that stores a price history series as a list of TimePricePair entries.
 */
package sk.lorleno.cryptostalker.Models

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import io.realm.RealmList
import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass
import sk.lorleno.cryptostalker.Helpers.RealmListTimePricePair

@RealmClass
open class HistoryPrice : RealmModel
{
    @PrimaryKey
    var id: String? = ""

    // During JSON parsing, the RealmListTimePricePair deserializer builds this list instead of
    // Jackson's default collection handling.
    @JsonDeserialize(using = RealmListTimePricePair::class)
    var data: RealmList<TimePricePair>? = null
}
