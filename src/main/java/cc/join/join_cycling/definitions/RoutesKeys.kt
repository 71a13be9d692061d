/*
 * Two key strings, routeId and from, held as compile-time constants.
 */
package cc.join.join_cycling.definitions

class RoutesKeys {
    companion object {
        const val routeId = "routeId"
        const val from = "from"
    }
}
