/*
 * Realm record keyed by id that holds one series of doubles for each of RSI, SMA, MACD, OBV and
 * stochastic RSI. RealmListDoubleDeserializer fills each list during JSON parsing, and a list
 * stays null when the JSON lacks it.
 */
package sk.lorleno.cryptostalker.Models

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import io.realm.RealmList
import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass
import sk.lorleno.cryptostalker.Helpers.RealmListDoubleDeserializer

@RealmClass
open class IndicatorsHistory : RealmModel
{
    @PrimaryKey
    var id: String? = ""

    // All five series use this same deserializer, so any new series field needs the annotation
    // too.
    @JsonDeserialize(using = RealmListDoubleDeserializer::class)
    var rsi: RealmList<Double>? = null

    @JsonDeserialize(using = RealmListDoubleDeserializer::class)
    var sma: RealmList<Double>? = null

    @JsonDeserialize(using = RealmListDoubleDeserializer::class)
    var macd: RealmList<Double>? = null

    @JsonDeserialize(using = RealmListDoubleDeserializer::class)
    var obv: RealmList<Double>? = null

    @JsonDeserialize(using = RealmListDoubleDeserializer::class)
    var stochasticRSI: RealmList<Double>? = null
}
