/*
 * Stand-in for Realm's model marker interface: classes implementing it can be stored in Realm.
 */
package io.realm

interface RealmModel
