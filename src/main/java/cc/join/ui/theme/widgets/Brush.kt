/*
 * Builds Compose Brush gradients for backgrounds: a fixed two-color horizontal gradient, a
 * horizontal gradient chosen per WorkoutZone, and a vertical gradient from two literal ARGB
 * colors. The horizontal builders read their stops through colorResource, so they must be called
 * from inside a composition and follow the current resource configuration. A preview stacks one
 * 50dp bar per zone and then the fixed gradient bar, so all of them can be compared side by side.
 */
package cc.join.ui.theme.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import cc.join.WorkoutZone
import cc.join.ui.theme.R

/**
 * Stops run left to right from the first resource to the second, and the two-element list spreads
 * them evenly across the full drawn width.
 */
@Composable
fun joinHorizontalGradientBrush(): Brush {
    val startColor = colorResource(id = R.color.e)
    val endColor = colorResource(id = R.color.a)
    return Brush.horizontalGradient(listOf(startColor, endColor))
}

@Preview
@Composable
private fun WorkoutZoneHorizontalGradientBrushPreview() {
    val workoutzones = listOf(
        WorkoutZone.Recovery,
        WorkoutZone.Endurance,
        WorkoutZone.Tempo,
        WorkoutZone.Threshold,
        WorkoutZone.Vo2Max
    )
    LazyColumn(
        modifier = Modifier
            .fillMaxWidth(),
        contentPadding = PaddingValues(16.dp)
    ) {
        // items adds one bar per zone in list order, and the item block after it adds one final
        // bar.
        items(workoutzones) { zone ->
            Box(
                modifier = Modifier
                    .height(50.dp)
                    .fillMaxWidth()
                    .background(horizontalGradientBrushFor(zone))
            )
        }
        item {
            Box(
                modifier = Modifier
                    .height(50.dp)
                    .fillMaxWidth()
                    .background(joinHorizontalGradientBrush())
            )
        }
    }
}

/**
 * Each branch reads two color resources and wraps them in a left-to-right gradient. Any zone other
 * than the five listed reaches else, which throws IllegalStateException through error, so callers
 * may pass only these five.
 */
@Composable
fun horizontalGradientBrushFor(zone: WorkoutZone): Brush = when (zone) {
    WorkoutZone.Recovery -> {
        val startColor = colorResource(id = R.color.k)
        val endColor = colorResource(id = R.color.l)
        Brush.horizontalGradient(
            listOf(
                startColor,
                endColor
            )
        )
    }
    WorkoutZone.Endurance -> {
        val startColor = colorResource(id = R.color.m)
        val endColor = colorResource(id = R.color.n)
        Brush.horizontalGradient(
            listOf(
                startColor,
                endColor
            )
        )
    }
    WorkoutZone.Tempo -> {
        val startColor = colorResource(id = R.color.o)
        val endColor = colorResource(id = R.color.p)
        Brush.horizontalGradient(
            listOf(
                startColor,
                endColor
            )
        )
    }
    WorkoutZone.Threshold -> {
        val startColor = colorResource(id = R.color.q)
        val endColor = colorResource(id = R.color.r)
        Brush.horizontalGradient(
            listOf(
                startColor,
                endColor
            )
        )
    }
    WorkoutZone.Vo2Max -> {
        val startColor = colorResource(id = R.color.s)
        val endColor = colorResource(id = R.color.t)
        Brush.horizontalGradient(
            listOf(
                startColor,
                endColor
            )
        )
    }
    else -> error("Zone $zone out of bounds")
}

/**
 * Unlike the other builders, it uses literal colors rather than resources and runs top to bottom,
 * so it does not change with resource configuration.
 */
@Composable
fun whiteLightGrayGradientBrush(): Brush {
    return Brush.verticalGradient(
        colors = listOf(
            Color(0xFFFFFFFF),
            Color(0xFFF6F6F6)
        )
    )
}
