/*
 * Stand-in for Realm's live results: a list that runs its query again whenever the in-memory
 * Realm stand-in has changed since it last looked, and calls its change listeners on the main
 * looper after a commit that changed its rows.
 */
package io.realm

class RealmResults<E : RealmModel> internal constructor(
        private val realm: Realm, private val query: RealmQuery<E>, private var loaded: Boolean) : AbstractList<E>() {
    private var rows = emptyList<E>()
    private var version = -1L

    private fun rows(): List<E> {
        if (loaded && version != realm.version) {
            rows = query.run()
            version = realm.version
        }
        return rows
    }

    override val size get() = rows().size

    override fun get(index: Int) = rows()[index]

    fun addChangeListener(listener: (RealmResults<E>) -> Unit) {
        // Results still loading are delivered to their first listener once loaded.
        realm.listen(this, if (loaded) Realm.state(this) else null) { listener(this) }
        loaded = true
    }

    fun addChangeListener(listener: RealmChangeListener<RealmResults<E>>) = addChangeListener { r: RealmResults<E> -> listener.onChange(r) }

    fun addChangeListener(listener: OrderedRealmCollectionChangeListener<RealmResults<E>>) =
            addChangeListener { r: RealmResults<E> -> listener.onChange(r, null) }

    fun removeAllChangeListeners() = realm.forget(this)

    fun deleteAllFromRealm() = rows().toList().forEach { realm.remove(it) }
}
