/*
 * Callback contract that receives a scroll position as an Int.
 */
package cc.join.join_cycling.classes.listeners

interface ScrollInterface {
    fun onScrolled(position: Int)
}
