/*
 * Holds an onClick with an empty body; calling it has no effect.
 */
package cc.join.ui.theme.widgets

object FeedbackCellClick16a {
    fun onClick() {
    }
}
