/*
 * Two JOIN_ROUTES_ strings: a share click, and TapAndHold, which has no CLICK_ part.
 */
package cc.join.join_cycling.definitions

class RoutesEvents {
    companion object {
        const val click_Share = "JOIN_ROUTES_CLICK_Share"
        const val tapAndHold = "JOIN_ROUTES_TapAndHold"
    }
}
