/*
 * Two key strings, locale and userId, with the same text as in SmartTrainingKeys.
 */
package cc.join.join_cycling.definitions

class WhatsNewKeys {
    companion object {
        const val locale = "locale"
        const val userId = "userId"
    }
}
