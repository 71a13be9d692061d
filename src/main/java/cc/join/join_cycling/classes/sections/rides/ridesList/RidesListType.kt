package cc.join.join_cycling.classes.sections.rides.ridesList

/**
 * Ordinals follow declaration order: UPCOMING is 0, CREATED is 1, HISTORY is 2.
 */
enum class RidesListType {
    UPCOMING, CREATED, HISTORY
}
