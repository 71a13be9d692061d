/*
 * Callback with a single no-argument method, for reacting when the keyboard closes.
 */
package cc.join.features.base

interface OnKeyboardClosedListener {
    fun onKeyboardClosed()
}
