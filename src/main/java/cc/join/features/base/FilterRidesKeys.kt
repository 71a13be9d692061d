/*
 * Declares an internal class whose only member is an empty companion object.
 */
package cc.join.features.base

internal class FilterRidesKeys {
    companion object
}
