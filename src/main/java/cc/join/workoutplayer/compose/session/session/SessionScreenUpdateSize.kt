/*
 * Layout callback that records a node's measured width in dp into shared state, so other code can
 * size from it.
 */
package cc.join.workoutplayer.compose.session.session

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

internal class SessionScreenUpdateSize(
  private val density: Density,
  private val state: MutableState<Dp>,
) : (LayoutCoordinates) -> Unit {
  override operator fun invoke(coordinates: LayoutCoordinates) {
    // size.width is in pixels; with density 3, for example, 1080px becomes 360dp.
    state.value = with(density) { coordinates.size.width.toDp() }
  }
}
