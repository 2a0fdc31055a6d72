/*
 * Jackson deserializer turning a JSON array of objects carrying timestamp and price fields into a
 * Realm list of TimePricePair entries, returning an empty list when no parser or codec is
 * available.
 */
package sk.lorleno.cryptostalker.Helpers

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.ObjectCodec
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode
import io.realm.RealmList
import sk.lorleno.cryptostalker.Models.TimePricePair

class RealmListTimePricePair : JsonDeserializer<RealmList<TimePricePair>>() {
    override fun deserialize(p: JsonParser?, ctxt: DeserializationContext?): RealmList<TimePricePair> {
        val oc: ObjectCodec? = p?.codec
        val node: JsonNode? = if(p !== null && oc !== null) oc.readTree(p) else null
        var list : RealmList<TimePricePair> = RealmList()
        if(node != null){
            for(e in node){
                // Each element gets a fresh unmanaged object, appended in array order.
                var timePricePair : TimePricePair = TimePricePair()
                // A missing field makes get return null and the call fails;
                // {"timestamp":1500000000,"price":2.5} yields timestamp 1500000000 and price 2.5.
                timePricePair.timestamp = e.get("timestamp").asLong().toFloat()
                timePricePair.price = e.get("price").asDouble()
                list.add(timePricePair)
            }
        }
        return list
    }
}
