/*
 * Declares an empty class with an empty companion object and no state.
 */
package cc.join.features.base

class WorkoutPlayerEvents {

  companion object {}
}
