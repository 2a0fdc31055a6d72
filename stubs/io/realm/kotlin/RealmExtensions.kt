/*
 * Stand-in for Realm's Kotlin extensions on a single record.
 */
package io.realm.kotlin

import io.realm.Realm
import io.realm.RealmChangeListener
import io.realm.RealmModel

fun RealmModel.deleteFromRealm() = Realm.getDefaultInstance().remove(this)

fun <E : RealmModel> E.addChangeListener(listener: RealmChangeListener<E>) =
        Realm.getDefaultInstance().listen(this) { listener.onChange(this) }

fun RealmModel.removeAllChangeListeners() = Realm.getDefaultInstance().forget(this)
