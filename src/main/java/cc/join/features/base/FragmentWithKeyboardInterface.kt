/*
 * Extends the navigation contract with registering a listener for keyboard-closed events.
 */
package cc.join.features.base

interface FragmentWithKeyboardInterface: NavigationInterface {
    fun setOnKeyboardClosedListener(listener: OnKeyboardClosedListener)
}
