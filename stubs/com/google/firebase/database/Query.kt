// Stand-in for Firebase Realtime Database (not served): a query over the in-memory tree, ordered
// by key, with the bounds and limit the app uses.
package com.google.firebase.database

/**
 * Each bound or limit call returns a new query on the same path, and children are always sorted by
 * key. Unlike Firebase, which throws, calling startAt, endAt or limitToLast again replaces the
 * earlier value.
 */
open class Query internal constructor(
    internal val database: FirebaseDatabase,
    internal val path: List<String>,
    private val startKey: String? = null,
    private val endKey: String? = null,
    private val lastCount: Int? = null,
) {

    fun orderByKey(): Query = Query(database, path, startKey, endKey, lastCount)

    fun startAt(key: String): Query = Query(database, path, key, endKey, lastCount)

    fun endAt(key: String): Query = Query(database, path, startKey, key, lastCount)

    fun limitToLast(limit: Int): Query = Query(database, path, startKey, endKey, limit)

    fun addChildEventListener(listener: ChildEventListener): ChildEventListener {
        database.register(FirebaseDatabase.Registration(this, listener, once = false))
        return listener
    }

    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        database.register(FirebaseDatabase.Registration(this, listener, once = false))
        return listener
    }

    fun addListenerForSingleValueEvent(listener: ValueEventListener) {
        database.register(FirebaseDatabase.Registration(this, listener, once = true))
    }

    fun removeEventListener(listener: ChildEventListener) = database.unregister(listener)

    fun removeEventListener(listener: ValueEventListener) = database.unregister(listener)

    /** The children in the query's range, in key order; a leaf value counts as one unnamed child. */
    internal fun children(): Map<String, Any?> {
        val value = database.read(path)
        val map = value as? Map<*, *> ?: return if (value == null) emptyMap() else mapOf("" to value)
        var keys = map.keys.map { it.toString() }.sortedWith(FirebaseDatabase.keyOrder)
        startKey?.let { start -> keys = keys.filter { FirebaseDatabase.keyOrder.compare(it, start) >= 0 } }
        endKey?.let { end -> keys = keys.filter { FirebaseDatabase.keyOrder.compare(it, end) <= 0 } }
        lastCount?.let { keys = keys.takeLast(it) }
        return LinkedHashMap<String, Any?>().also { result -> keys.forEach { result[it] = map[it] } }
    }

    internal fun snapshot(children: Map<String, Any?>): DataSnapshot {
        val value: Any? = if (children.keys == setOf("")) children[""] else children.takeIf { it.isNotEmpty() }?.let { HashMap(it) }
        return DataSnapshot(path.lastOrNull(), value)
    }
}
