/*
 * Page-change callback storing in a boolean state whether page zero is now shown.
 */
package cc.join.workoutplayer.compose.session

import androidx.compose.runtime.MutableState

private class SessionScreenPageChanged(private val state: MutableState<Boolean>) : (Int) -> Unit {
    override fun invoke(page: Int) {
        state.value = page == 0
    }
}
