// Stand-in for Firebase Realtime Database (not served): writes meant for when the client loses
// the server. The in-memory database is never disconnected, so they are accepted and never run.
package com.google.firebase.database

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class OnDisconnect internal constructor() {

    fun setValue(value: Any?): Task<Void?> = Tasks.forResult(null)

    fun removeValue(): Task<Void?> = Tasks.forResult(null)
}
