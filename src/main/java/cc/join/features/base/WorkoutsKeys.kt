/*
 * Declares an empty class with an empty companion object and no behaviour.
 */
package cc.join.features.base

class WorkoutsKeys {

  companion object {}
}
