/*
 * Builds the low, medium and high horizontal two-colour brushes from colour resources. Each reads
 * its resources during composition, so they can only be called from composable code.
 */
package cc.join.features.readiness.internal

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.res.colorResource
import cc.join.features.readiness.R

/**
 * TileMode.Clamp keeps the edge colours beyond the gradient ends, so space outside the brush's
 * range shows the start or end colour.
 */
@Composable
internal fun lowGradient() = Brush.horizontalGradient(
    listOf(
        colorResource(id = R.color.e),
        colorResource(id = R.color.f)
    ),
    tileMode = TileMode.Clamp
)

@Composable
internal fun mediumGradient() = Brush.horizontalGradient(
    listOf(
        colorResource(id = R.color.g),
        colorResource(id = R.color.h)
    ),
    tileMode = TileMode.Clamp
)

@Composable
internal fun highGradient() = Brush.horizontalGradient(
    listOf(
        colorResource(id = R.color.i),
        colorResource(id = R.color.j)
    ),
    tileMode = TileMode.Clamp
)
