package sv.lib.squircleshape

import androidx.compose.foundation.shape.CornerSize

/** Returns a [SquircleShape] with the same corner radius on every corner */
public fun createSquircleShape(
    radius: Float,
    smoothing: Float = CornerSmoothing.smoothing
): SquircleShape =
    SquircleShape(
        topStart = CornerSize(radius),
        topEnd = CornerSize(radius),
        bottomEnd = CornerSize(radius),
        bottomStart = CornerSize(radius),
        smoothing = smoothing
    )
