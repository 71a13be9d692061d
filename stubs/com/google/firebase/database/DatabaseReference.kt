// Stand-in for Firebase Realtime Database (not served): a location in the in-memory tree.
package com.google.firebase.database

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class DatabaseReference internal constructor(database: FirebaseDatabase, path: List<String>) : Query(database, path) {

    fun child(pathString: String): DatabaseReference =
        DatabaseReference(database, path + FirebaseDatabase.splitPath(pathString))

    fun setValue(value: Any?): Task<Void?> {
        database.write(path, value)
        return Tasks.forResult(null)
    }

    fun removeValue(): Task<Void?> = setValue(null)

    fun onDisconnect(): OnDisconnect = OnDisconnect()
}
