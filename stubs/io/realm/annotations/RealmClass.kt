/*
 * Stand-in for Realm's model class annotation.
 */
package io.realm.annotations

@Target(AnnotationTarget.CLASS)
annotation class RealmClass
