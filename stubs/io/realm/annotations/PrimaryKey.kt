/*
 * Stand-in for Realm's primary key annotation: the field that copyToRealmOrUpdate keys records by.
 */
package io.realm.annotations

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class PrimaryKey
