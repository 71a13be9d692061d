/*
 * Holds fixed string constants in a companion object, so callers read them as WorkoutsKeys.name
 * without ever creating an instance.
 */
package cc.join.join_cycling.definitions

class WorkoutsKeys {
    companion object {

        const val new = "new"
        const val show = "Show"

        const val ftp = "FTP"
        const val hrt = "HRT"

        const val categoryId = "categoryId"
        const val workoutId = "workoutId"
        const val locale = "locale"
        const val from = "from"
    }
}
