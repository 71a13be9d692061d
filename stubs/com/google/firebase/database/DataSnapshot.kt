// Stand-in for Firebase Realtime Database (not served): an immutable copy of a node.
package com.google.firebase.database

class DataSnapshot internal constructor(val key: String?, private val data: Any?) {

    /** The node's value: a HashMap for a node with children, else the stored value or null. */
    fun getValue(): Any? = data

    val children: Iterable<DataSnapshot>
        get() = (data as? Map<*, *>)?.keys?.map { it.toString() }?.sortedWith(FirebaseDatabase.keyOrder)
            ?.map { DataSnapshot(it, (data as Map<*, *>)[it]) } ?: emptyList()
}
