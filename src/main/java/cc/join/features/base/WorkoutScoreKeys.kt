/*
 * Declares an empty class with an empty companion object, holding nothing.
 */
package cc.join.features.base

class WorkoutScoreKeys {

  companion object {}
}
