/*
 * Stand-in for Cloud Firestore's client settings: the in-process stand-in has nothing to persist.
 */
package com.google.firebase.firestore

class FirebaseFirestoreSettings private constructor(val isPersistenceEnabled: Boolean) {
    class Builder {
        private var persistence = true
        fun setPersistenceEnabled(enabled: Boolean) = apply { persistence = enabled }
        fun build() = FirebaseFirestoreSettings(persistence)
    }
}
