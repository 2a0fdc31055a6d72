/*
 * Stand-in for Realm (Realm for Java is not served by any registry here): one in-memory store with
 * a table of records per model class, keyed by the class's @PrimaryKey field. Records are kept as
 * the objects handed in, so an update copies the new values into the stored object and every
 * holder of it sees them, as with Realm's managed objects. After each commit the change listeners
 * of results and records whose contents changed are called on the main looper. Each
 * getDefaultInstance() counts a reference that close() gives back, as Realm counts its instances.
 */
package io.realm

import android.content.Context
import android.os.Handler
import android.os.Looper
import io.realm.annotations.PrimaryKey
import java.io.Closeable
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.util.IdentityHashMap

class Realm private constructor() : Closeable {
    private val tables = HashMap<Class<*>, LinkedHashMap<Any?, RealmModel>>()
    private val watches = IdentityHashMap<Any, Watch>()
    private var posted = false
    internal var version = 0L
    private var references = 0

    private class Watch(var state: String?) {
        val listeners = ArrayList<() -> Unit>()
    }

    override fun close() {
        if (references > 0) references--
    }

    fun <E : RealmModel> where(clazz: Class<E>) = RealmQuery(this, clazz)

    fun executeTransaction(transaction: (Realm) -> Unit) {
        transaction(this)
        changed()
    }

    fun executeTransactionAsync(transaction: (Realm) -> Unit) {
        Handler(Looper.getMainLooper()).post { executeTransaction(transaction) }
    }

    fun <E : RealmModel> copyToRealmOrUpdate(obj: E): E = upsert(obj).also { changed() }

    @Suppress("UNCHECKED_CAST")
    internal fun <E : RealmModel> all(clazz: Class<E>) = tables[clazz]?.values?.toList() as List<E>? ?: emptyList()

    internal fun remove(obj: RealmModel) {
        val key = primaryKey(obj.javaClass) ?: return
        val table = tables[obj.javaClass] ?: return
        if (table[key.get(obj)] === obj) table.remove(key.get(obj))
        changed()
    }

    /** Calls listener after each commit that changes what state() of target gives. */
    internal fun listen(target: Any, initial: String? = state(target), listener: () -> Unit) {
        watches.getOrPut(target) { Watch(initial) }.listeners += listener
        if (initial == null) post()
    }

    internal fun forget(target: Any) {
        watches.remove(target)
    }

    private fun <E : RealmModel> upsert(obj: E): E {
        val key = primaryKey(obj.javaClass) ?: return obj
        for (f in fields(obj.javaClass)) {
            val linked = f.get(obj)
            if (linked is RealmModel) f.set(obj, upsert(linked))
        }
        val table = tables.getOrPut(obj.javaClass) { LinkedHashMap() }
        @Suppress("UNCHECKED_CAST")
        val stored = table[key.get(obj)] as E? ?: return obj.also { table[key.get(it)] = it }
        if (stored !== obj) fields(obj.javaClass).forEach { it.set(stored, it.get(obj)) }
        return stored
    }

    private fun changed() {
        version++
        post()
    }

    private fun post() {
        if (posted) return
        posted = true
        Handler(Looper.getMainLooper()).post { deliver() }
    }

    private fun deliver() {
        posted = false
        for ((target, watch) in IdentityHashMap(watches)) {
            val now = state(target)
            if (watches[target] === watch && now != watch.state) {
                watch.state = now
                watch.listeners.toList().forEach { it() }
            }
        }
    }

    private fun reset() {
        tables.clear()
        watches.clear()
        posted = false
        version++
    }

    companion object {
        private val instance = Realm()

        /** Starts the store empty, as a fresh install does: nothing is kept between runs. */
        fun init(context: Context) = instance.reset()

        private var defaultConfiguration: RealmConfiguration? = null

        fun setDefaultConfiguration(configuration: RealmConfiguration) {
            defaultConfiguration = configuration
        }

        fun getDefaultConfiguration() = defaultConfiguration

        fun getDefaultInstance() = instance.also { it.references++ }

        /** References not yet closed; there is one store, so every configuration counts them all. */
        fun getLocalInstanceCount(configuration: RealmConfiguration) = instance.references

        internal fun fields(clazz: Class<*>): List<Field> =
                clazz.declaredFields.filter { !Modifier.isStatic(it.modifiers) }.onEach { it.isAccessible = true }

        private fun primaryKey(clazz: Class<*>) = fields(clazz).firstOrNull { it.isAnnotationPresent(PrimaryKey::class.java) }

        /** The value at a dotted field path such as "raw.price", or null where a link is null. */
        internal fun valueAt(obj: Any?, path: String): Any? = path.split('.').fold(obj) { o, name ->
            o?.let { fields(it.javaClass).firstOrNull { f -> f.name == name }?.get(it) }
        }

        /** The contents of a record, list or value as text, to tell whether a commit changed them. */
        internal fun state(x: Any?): String = when (x) {
            is RealmModel -> fields(x.javaClass).joinToString(",", "{", "}") { it.name + "=" + state(it.get(x)) }
            is Collection<*> -> x.joinToString(",", "[", "]") { state(it) }
            else -> x.toString()
        }
    }
}
