/*
 * Single-method callback for being told that the keyboard has closed.
 */
package cc.join.join_cycling.classes.listeners

interface OnKeyboardClosedListener {
    fun keyboardClosed()
}
