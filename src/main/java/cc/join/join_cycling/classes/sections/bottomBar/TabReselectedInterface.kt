/*
 * Single callback for code that reacts when a tab is reselected.
 */
package cc.join.join_cycling.classes.sections.bottomBar

interface TabReselectedInterface {
    fun onTabReselected()
}
