/*
 * Stand-in for Cloud Firestore's snapshots: the document changes one delivery carries.
 */
package com.google.firebase.firestore

class QueryDocumentSnapshot(val data: Map<String, Any>)

class DocumentChange(val type: Type, val document: QueryDocumentSnapshot) {
    enum class Type { ADDED, MODIFIED, REMOVED }
}

class QuerySnapshot(val documentChanges: List<DocumentChange>)
