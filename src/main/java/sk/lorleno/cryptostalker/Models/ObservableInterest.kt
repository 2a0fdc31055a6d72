/*
 * Realm record keyed by id that describes a watched condition: an indicator name and a type as
 * free strings, plus a change amount and a current value.
 */
package sk.lorleno.cryptostalker.Models

import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

@RealmClass
open class ObservableInterest : RealmModel
{
    @PrimaryKey
    var id: String? = ""
    var indicator: String = ""
    var type: String = ""
    var change: Double = 0.0
    var currentValue: Double = 0.0

}
