/*
 * Callback that receives the zero-based position of a tab the user tapped.
 */
package cc.join.join_cycling.classes.customControls.tabSelectionView

fun interface OnTabSelectionListener {
    fun onTabSelected(position: Int)
}
