/*
 * Six lowercase value strings, whereas LoginValues and RidesValues use capitalized text.
 */
package cc.join.join_cycling.definitions

class InviteValues {
    companion object {
        const val group = "group"
        const val ride = "ride"
        const val event = "event"
        const val detail = "detail"
        const val members = "members"
        const val create = "create"
    }
}
