/*
 * Stand-in for Realm's change listener (Realm for Java is not served by any registry here): called
 * on the main looper after a commit that changed what it watches.
 */
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
