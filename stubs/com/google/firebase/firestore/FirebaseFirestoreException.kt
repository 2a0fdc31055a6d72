/*
 * Stand-in for Cloud Firestore's error type, handed to snapshot listeners; this stand-in raises none.
 */
package com.google.firebase.firestore

class FirebaseFirestoreException(message: String) : Exception(message)
