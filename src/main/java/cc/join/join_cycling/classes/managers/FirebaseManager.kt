package cc.join.join_cycling.classes.managers

import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase

/**
 * Holds a reference to the app's Firebase Realtime Database.
 */
object FirebaseManager {
    /**
     * Resolved once, when the object is first accessed.
     */
    private val databaseRef: DatabaseReference =
        FirebaseDatabase.getInstance().getReferenceFromUrl("https://project-db.example/")

    fun getDatabaseReference(): DatabaseReference = databaseRef
}
