/*
 * Embedded Realm object with no primary key: one point of a price history, a Unix time in
 * seconds and the price at that time.
 */
package sk.lorleno.cryptostalker.Models

import io.realm.RealmModel
import io.realm.annotations.RealmClass

@RealmClass
open class TimePricePair : RealmModel
{
    var timestamp: Float = 0F
    var price: Double = 0.0

}
