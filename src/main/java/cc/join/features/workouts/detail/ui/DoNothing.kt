/*
 * Holds a no-op function that takes no arguments and returns Unit.
 */
package cc.join.features.workouts.detail.ui

private object DoNothing {
    fun doNothing() {}
}
