/*
 * Stand-in for Cloud Firestore's snapshot listener (the Firestore client is not served by any
 * registry here, and its server cannot be reached): see FirebaseFirestore.
 */
package com.google.firebase.firestore;

public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
