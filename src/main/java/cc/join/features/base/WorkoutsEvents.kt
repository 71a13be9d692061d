/*
 * Declares an empty class with an empty companion object and no fields.
 */
package cc.join.features.base

class WorkoutsEvents {

  companion object {}
}
