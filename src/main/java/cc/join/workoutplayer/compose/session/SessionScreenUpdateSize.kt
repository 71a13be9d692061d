/*
 * Layout callback that stores a node's measured width in a mutable state after converting it from
 * pixels to dp.
 */
package cc.join.workoutplayer.compose.session

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

private class SessionScreenUpdateSize(
    private val density: Density,
    private val state: MutableState<Dp>
) : (LayoutCoordinates) -> Unit {
    fun updateSize(coordinates: LayoutCoordinates) {
        // Only the width is kept; for example, 1080 px at density 3 stores 360 dp.
        state.value = with(density) { coordinates.size.width.toDp() }
    }

    override fun invoke(coordinates: LayoutCoordinates) {
        updateSize(coordinates)
    }
}
