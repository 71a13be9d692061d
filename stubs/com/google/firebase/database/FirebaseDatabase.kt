// Stand-in for Firebase Realtime Database (not served): one in-memory tree per process, with the
// value, child and single-value listeners the app attaches, so chats work on this machine. The
// tree starts empty and lives as long as the process; nothing is synchronised with a server.
package com.google.firebase.database

import android.os.Handler
import android.os.Looper

class FirebaseDatabase private constructor() {

    /** The tree: nested maps of child key to value, leaves are plain values. */
    private val root = HashMap<String, Any?>()
    private val registrations = mutableListOf<Registration>()
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * The URL's path names the node; the host is the one database of the stand-in.
     */
    fun getReferenceFromUrl(url: String): DatabaseReference =
        DatabaseReference(this, splitPath(url.substringAfter("://").substringAfter('/', "")))

    @Synchronized
    internal fun read(path: List<String>): Any? {
        var node: Any? = root
        for (key in path) node = (node as? Map<*, *>)?.get(key) ?: return null
        return copy(node)
    }

    @Synchronized
    internal fun write(path: List<String>, value: Any?) {
        val stored = copy(value)
        if (path.isEmpty()) {
            root.clear()
            (stored as? Map<*, *>)?.forEach { (k, v) -> root[k.toString()] = v }
        } else {
            var node = root
            for (key in path.dropLast(1)) {
                @Suppress("UNCHECKED_CAST")
                node = node[key] as? HashMap<String, Any?> ?: HashMap<String, Any?>().also { node[key] = it }
            }
            if (stored == null) node.remove(path.last()) else node[path.last()] = stored
            prune(path)
        }
        registrations.toList().forEach { dispatch(it) }
    }

    /** Empty parents of a removed value disappear, as in the real database. */
    private fun prune(path: List<String>) {
        for (end in path.size - 1 downTo 1) {
            val parentPath = path.subList(0, end)
            if ((read(parentPath) as? Map<*, *>)?.isEmpty() == true) {
                var node: Any? = root
                for (key in parentPath.dropLast(1)) node = (node as Map<*, *>)[key]
                @Suppress("UNCHECKED_CAST")
                (node as MutableMap<String, Any?>).remove(parentPath.last())
            }
        }
    }

    @Synchronized
    internal fun register(registration: Registration) {
        registrations.add(registration)
        dispatch(registration)
    }

    @Synchronized
    internal fun unregister(listener: Any) {
        registrations.removeAll { it.listener === listener }
    }

    /**
     * Compares the query's current children with those last delivered and posts the events on
     * the main thread, the thread the real SDK calls listeners on.
     */
    private fun dispatch(registration: Registration) {
        val current = registration.query.children()
        val previous = registration.delivered
        if (previous != null && previous == current) return
        registration.delivered = current
        val snapshot = registration.query.snapshot(current)
        when (val listener = registration.listener) {
            is ValueEventListener -> {
                if (registration.once) registrations.remove(registration)
                mainHandler.post { listener.onDataChange(snapshot) }
            }
            is ChildEventListener -> {
                val before = previous ?: emptyMap()
                var previousKey: String? = null
                for ((key, value) in current) {
                    val child = DataSnapshot(key, value)
                    val previousName = previousKey
                    if (key !in before) mainHandler.post { listener.onChildAdded(child, previousName) }
                    else if (before[key] != value) mainHandler.post { listener.onChildChanged(child, previousName) }
                    previousKey = key
                }
                for ((key, value) in before) {
                    if (key !in current) mainHandler.post { listener.onChildRemoved(DataSnapshot(key, value)) }
                }
            }
        }
    }

    internal class Registration(val query: Query, val listener: Any, val once: Boolean) {
        var delivered: Map<String, Any?>? = null
    }

    companion object {
        private val instance = FirebaseDatabase()

        @JvmStatic
        fun getInstance(): FirebaseDatabase = instance

        internal fun splitPath(path: String): List<String> = path.split('/').filter { it.isNotEmpty() }

        /** Maps become HashMaps of copies, so callers never share the tree's own nodes. */
        private fun copy(value: Any?): Any? = when (value) {
            is Map<*, *> -> HashMap<String, Any?>().also { map -> value.forEach { (k, v) -> copy(v)?.let { map[k.toString()] = it } } }
            is List<*> -> HashMap<String, Any?>().also { map -> value.forEachIndexed { i, v -> copy(v)?.let { map[i.toString()] = it } } }
            else -> value
        }

        /**
         * The database's key order: keys that are 32-bit integers first, by value, then the rest
         * as strings.
         */
        internal val keyOrder = Comparator<String> { a, b ->
            val ia = a.toIntOrNull()
            val ib = b.toIntOrNull()
            when {
                ia != null && ib != null -> ia.compareTo(ib)
                ia != null -> -1
                ib != null -> 1
                else -> a.compareTo(b)
            }
        }
    }
}
