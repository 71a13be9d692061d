/*
 * Two measurement systems, whose constant names are the strings stored in preferences.
 */
package cc.join.features.base

enum class UnitSystem {
    METRIC, IMPERIAL
}
