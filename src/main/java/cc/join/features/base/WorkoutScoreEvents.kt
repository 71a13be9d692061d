/*
 * Declares an empty class whose companion object is also left empty.
 */
package cc.join.features.base

class WorkoutScoreEvents {

  companion object {}
}
