/*
 * Mirrors three Firestore collections into the local Realm database. The object's initializer
 * enables Firestore offline persistence and resolves the collection references once; startSync
 * then attaches one snapshot listener per collection, each tied to a model class. Each snapshot's
 * document changes are applied inside an asynchronous Realm transaction: added or modified
 * documents are converted with Jackson and upserted, and removed ones are deleted by their "id"
 * field.
 */
package sk.lorleno.cryptostalker.Synchronization

import com.fasterxml.jackson.databind.ObjectMapper
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentChange
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreSettings
import com.google.firebase.firestore.QuerySnapshot
import io.realm.Realm
import io.realm.RealmModel
import sk.lorleno.cryptostalker.Models.CoinPair
import sk.lorleno.cryptostalker.Models.HistoryPrice
import sk.lorleno.cryptostalker.Models.IndicatorsHistory

object Manager {
    var realTimeDataRef: CollectionReference
    var historyDataRef: CollectionReference
    var indicatorsRef: CollectionReference

    init {
        // Settings are applied in the initializer, before any collection is touched, because
        // Firestore rejects settings changes once the instance has been used.
        val settings = FirebaseFirestoreSettings.Builder().setPersistenceEnabled(true).build()
        val db = FirebaseFirestore.getInstance()
        db.firestoreSettings = settings
        realTimeDataRef = db.collection("real-time-data")
        historyDataRef = db.collection("history-data")
        indicatorsRef = db.collection("indicators")
    }

    fun startSync() {
        addFirebaseListenener(realTimeDataRef, CoinPair::class.java)
        addFirebaseListenener(indicatorsRef, IndicatorsHistory::class.java)
        addFirebaseListenener(historyDataRef, HistoryPrice::class.java)
    }

    /**
     * It uses Jackson library to map Firebase data to an appropriate Java class.
     * In the last step is sending that data into the Realm.
     */
    fun <T : RealmModel> firebaseMapperFunction(clazz: Class<T>, hm: Map<String, Any>, om: ObjectMapper) {
        // Jackson fills the class properties from the document map by matching key names; a null
        // conversion result writes nothing.
        om.convertValue(hm, clazz)?.let {
            synchronizeDataWithRealm(it)
        }
    }

    /**
     * It added a snapshot listener to a specific collection.
     * Each time the data that the collection is holding is changed in any ways in the Firebase database, this listener is activated.
     * The type of data change is being determined (ADDED, MODIFY, REMOVED) in that moment, and switched to an adequate action.
     */
    private fun <T : RealmModel> addFirebaseListenener(ref: CollectionReference, clazz: Class<T>, func: (clazz: Class<T>, dataMap: Map<String, Any>, objectMapper: ObjectMapper) -> Unit = this::firebaseMapperFunction) {
        // One mapper is created per listener and reused for every snapshot that listener receives.
        val mapper = ObjectMapper()

        ref.addSnapshotListener(EventListener<QuerySnapshot> { value, error ->
            Realm.getDefaultInstance().use { it.executeTransactionAsync { realm ->
                // When the listener reports an error the snapshot is null, so the transaction runs
                // with no changes.
                value?.documentChanges?.forEach {
                    when (it.type) {
                        // Added and modified documents share one upsert path, so a document
                        // delivered twice replaces its row instead of duplicating it.
                        DocumentChange.Type.ADDED -> func(clazz, it.document.data, mapper)
                        DocumentChange.Type.MODIFIED -> func(clazz, it.document.data, mapper)
                        // Deletion matches rows whose "id" equals the document's "id" field, which
                        // must be a String for the cast to succeed.
                        DocumentChange.Type.REMOVED -> realm.where(clazz).equalTo("id", it.document.data.get("id") as String).findAll().deleteAllFromRealm()
                    }
                }
            } }
        })
    }

    /**
     * It synchronize the a data class (RealmObject) with a Realm object in the Realm database.
     * By applying copyToRealmOrUpdate function, it is prevented to create data class duplicates.
     */
    private fun <T : RealmModel> synchronizeDataWithRealm(data: T) {
        // copyToRealmOrUpdate needs the model class to declare a primary key.
        Realm.getDefaultInstance().use { it.copyToRealmOrUpdate(data) }
    }
}
