/*
 * Declares an empty class with an empty companion object and no members.
 */
package cc.join.features.base

class WorkoutPlayerKeys {

  companion object {}
}
