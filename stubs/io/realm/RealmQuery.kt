/*
 * Stand-in for Realm's query: filters and sorts one table of the in-memory Realm stand-in. Sorting
 * goes by field paths such as "data.raw.price" and compares numbers as numbers.
 */
package io.realm

class RealmQuery<E : RealmModel> internal constructor(private val realm: Realm, private val clazz: Class<E>) {
    private val filters = ArrayList<(E) -> Boolean>()
    private var order: Comparator<E>? = null

    fun equalTo(field: String, value: String?) = apply { filters += { Realm.valueAt(it, field) == value } }

    fun `in`(field: String, values: Array<String?>) = apply { filters += { Realm.valueAt(it, field) in values } }

    @Suppress("UNCHECKED_CAST")
    fun sort(field: String, sort: Sort) = apply {
        val ascending = compareBy<E> { Realm.valueAt(it, field) as Comparable<Any>? }
        order = if (sort == Sort.ASCENDING) ascending else ascending.reversed()
    }

    fun findAll() = RealmResults(realm, this, true)

    /** The results load once a change listener is added to them. */
    fun findAllAsync() = RealmResults(realm, this, false)

    fun findFirst(): E? = run().firstOrNull()

    internal fun run(): List<E> = realm.all(clazz).filter { row -> filters.all { it(row) } }.let { rows ->
        order?.let { rows.sortedWith(it) } ?: rows
    }
}
