/*
 * Stand-in for Realm's collection change listener: like RealmChangeListener, with a change set
 * that this stand-in does not compute (always null).
 */
package io.realm;

public interface OrderedRealmCollectionChangeListener<T> {
    void onChange(T t, Object changeSet);
}
