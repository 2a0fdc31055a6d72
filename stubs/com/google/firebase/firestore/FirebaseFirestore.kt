/*
 * Stand-in for Cloud Firestore (its client is not served by any registry here and its server is
 * not reachable): collections of documents held in this process, loaded from a JSON file with one
 * list of documents per collection name, each keyed by its "id" field. The file is the system
 * property firestore.data, or else the sample firestore-sample.json in stubs/. Snapshot listeners
 * first get every document as ADDED, then each later change, always on the main looper as the real
 * client delivers them. document(id).set and delete play the server's side of those changes.
 */
package com.google.firebase.firestore

import android.os.Handler
import android.os.Looper
import com.fasterxml.jackson.databind.ObjectMapper
import java.io.File

class FirebaseFirestore private constructor(data: Map<String, List<Map<String, Any>>>) {
    var firestoreSettings = FirebaseFirestoreSettings.Builder().build()
    private val collections = data.mapValues { (_, docs) ->
        CollectionReference().also { ref -> docs.forEach { ref.documents[it["id"] as String] = it } }
    }.toMutableMap()

    fun collection(name: String) = collections.getOrPut(name) { CollectionReference() }

    companion object {
        private val store by lazy {
            val file = System.getProperty("firestore.data")
            val source = if (file != null) File(file).inputStream() else FirebaseFirestore::class.java.getResourceAsStream("/firestore-sample.json")
            @Suppress("UNCHECKED_CAST")
            FirebaseFirestore(source.use { ObjectMapper().readValue(it, Map::class.java) } as Map<String, List<Map<String, Any>>>)
        }

        fun getInstance() = store
    }
}

class CollectionReference internal constructor() {
    internal val documents = LinkedHashMap<String, Map<String, Any>>()
    private val listeners = ArrayList<EventListener<QuerySnapshot>>()

    fun addSnapshotListener(listener: EventListener<QuerySnapshot>) {
        listeners += listener
        deliver(listOf(listener), documents.values.map { DocumentChange(DocumentChange.Type.ADDED, QueryDocumentSnapshot(it)) })
    }

    fun document(id: String) = DocumentReference(this, id)

    internal fun change(id: String, data: Map<String, Any>?) {
        val old = documents[id]
        val type = when {
            data == null -> DocumentChange.Type.REMOVED
            old == null -> DocumentChange.Type.ADDED
            else -> DocumentChange.Type.MODIFIED
        }
        if (data == null) documents.remove(id) else documents[id] = data
        (data ?: old)?.let { deliver(listeners.toList(), listOf(DocumentChange(type, QueryDocumentSnapshot(it)))) }
    }

    private fun deliver(to: List<EventListener<QuerySnapshot>>, changes: List<DocumentChange>) {
        Handler(Looper.getMainLooper()).post { to.forEach { it.onEvent(QuerySnapshot(changes), null) } }
    }
}

class DocumentReference internal constructor(private val collection: CollectionReference, private val id: String) {
    fun set(data: Map<String, Any>) = collection.change(id, data)

    fun delete() = collection.change(id, null)
}
