/*
 * Action strings for the local keyboard open and close broadcasts.
 */
package cc.join.features.base

object Broadcasts {
  const val onKeyboardOpen: String = "keyboardOpenLB"
  const val onKeyboardClose: String = "keyboardCloseLB"
}
