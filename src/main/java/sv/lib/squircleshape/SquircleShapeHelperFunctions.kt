package sv.lib.squircleshape

import androidx.compose.ui.geometry.Size

/**
 * Capped at half the shorter side so two corners on that side cannot overlap. Example: 80x40
 * allows at most 20.
 */
internal fun coerceRadius(radius: Float, size: Size): Float =
    radius.coerceIn(
        0f,
        size.minDimension / 2
    )

/** Clamps smoothing to the range 0.55f to 1f */
internal fun coerceSmoothing(smoothing: Float): Float =
    smoothing.coerceIn(
        0.55f,
        1f
    )
