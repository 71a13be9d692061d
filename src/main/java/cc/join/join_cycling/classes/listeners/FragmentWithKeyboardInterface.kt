/*
 * Extends the navigation contract with closing the keyboard, optionally notifying a listener.
 */
package cc.join.join_cycling.classes.listeners

interface FragmentWithKeyboardInterface: NavigationInterface {
    fun closeKeyboardIfNeeded(onKeyboardClosedListener: OnKeyboardClosedListener? = null)
}
