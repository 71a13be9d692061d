/*
 * Defines compile-time constants for the answer strings No and Yes.
 */
package cc.join.join_cycling.definitions

class WhatsNewValues {
    companion object {
        const val no = "No"
        const val yes = "Yes"
    }
}
