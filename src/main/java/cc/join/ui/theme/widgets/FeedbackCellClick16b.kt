/*
 * Provides an onClick whose body is empty, so invoking it does nothing.
 */
package cc.join.ui.theme.widgets

object FeedbackCellClick16b {
    fun onClick() {
    }
}
