/*
 * Pager listener that stores in shared Boolean state whether page index 0 is showing; index 1
 * stores false.
 */
package cc.join.workoutplayer.compose.session.session

import androidx.compose.runtime.MutableState

internal class SessionScreenPageChanged(
  private val state: MutableState<Boolean>,
) : (Int) -> Unit {
  override operator fun invoke(
    index: Int,
  ) {
    state.value = index == 0
  }
}
