/*
 * Declares an empty class with an empty companion object and no values.
 */
package cc.join.features.base

class WorkoutsValues {

  companion object {}
}
