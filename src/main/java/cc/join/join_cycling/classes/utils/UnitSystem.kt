/*
 * The two measurement systems a value can be shown in.
 */
package cc.join.join_cycling.classes.utils

enum class UnitSystem {
    METRIC,
    IMPERIAL
}
