/*
 * Jackson deserializer that reads a JSON array into a Realm list of Doubles, returning an empty
 * list when no parser or codec is available.
 */
package sk.lorleno.cryptostalker.Helpers

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.ObjectCodec
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode
import io.realm.RealmList

class RealmListDoubleDeserializer : JsonDeserializer<RealmList<Double>>() {
    override fun deserialize(p: JsonParser?, ctxt: DeserializationContext?): RealmList<Double> {
        val oc: ObjectCodec? = p?.codec
        val node: JsonNode? = if(p !== null && oc !== null) oc.readTree(p) else null
        var list : RealmList<Double> = RealmList()
        if(node != null){
            // asDouble parses numeric text and gives 0.0 otherwise, e.g. [1, "2", "x"] yields 1.0,
            // 2.0, 0.0.
            for(e in node){
                list.add(e.asDouble())
            }
        }
        return list
    }
}
