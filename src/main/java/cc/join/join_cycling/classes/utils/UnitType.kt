/*
 * Seven constants naming measured quantities, from distance to running and swimming pace.
 */
package cc.join.join_cycling.classes.utils

enum class UnitType {
    DISTANCE,
    ELEVATION,
    HEIGHT,
    WEIGHT,
    SPEED,
    RUNNING_PACE,
    SWIMMING_PACE
}
