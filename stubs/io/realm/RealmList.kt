/*
 * Stand-in for Realm's list of values or records held by a model: a plain list.
 */
package io.realm

open class RealmList<E> : ArrayList<E>()
