/*
 * Four key strings, from, method, locale and userId, held as compile-time constants.
 */
package cc.join.join_cycling.definitions

class SmartTrainingKeys {
    companion object {
        const val from = "from"
        const val method = "method"
        const val locale = "locale"
        const val userId = "userId"
    }
}
