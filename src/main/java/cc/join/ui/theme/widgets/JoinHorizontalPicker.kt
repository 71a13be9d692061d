/*
 * Provides horizontally scrolling, snapping pickers whose centered cell is the selection, plus a
 * text cell to fill them. Each picker wraps every content entry in a fixed-width cell in a LazyRow
 * and pads both ends with spacers so the first and last entries can reach the middle. It reports
 * the middle entry through onSelected by watching the list state's visible indices. An optional
 * alpha mask fades the picker's top and bottom quarters. One variant lays out a quarter, a half
 * and a quarter of the width; the other lays out five equal slots.
 */
package cc.join.ui.theme.widgets

import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cc.join.ui.theme.JoinTheme
import cc.join.ui.theme.R
import cc.join.ui.theme.typography.fontFamily
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlin.math.roundToInt

/**
 * Centered 24sp text in an 80dp-high, full-width box; passing a null brush leaves the style
 * without a brush.
 */
@Composable
fun HorizontalPickerText(text: String, brush: Brush? = SolidColor(colorResource(R.color.b))) {
    Box(modifier = Modifier.fillMaxWidth().height(80.dp), contentAlignment = Alignment.Center) {
        Text(
            text = text,
            style = TextStyle(
                brush = brush,
                fontSize = 24.sp, fontWeight = FontWeight.Normal, fontFamily = fontFamily, textAlign = TextAlign.Center
            )
        )
    }
}

private fun Modifier.withAlphaMask(enabled: Boolean): Modifier {
    // When disabled, the receiver is returned unchanged, so no offscreen layer is allocated.
    return if (!enabled) this else this
        .graphicsLayer(compositingStrategy = CompositingStrategy.Offscreen)
        .drawWithContent {
            // DstIn keeps the drawn content only where the gradient is opaque. The offscreen layer
            // limits that blend to this content instead of the window behind it.
            drawContent()
            drawRect(
                brush = Brush.verticalGradient(
                    0f to Color.Transparent,
                    0.25f to Color.Black,
                    0.75f to Color.Black,
                    1f to Color.Transparent
                ),
                blendMode = BlendMode.DstIn
            )
        }
}

/**
 * @param content Please note that the size of every [Composable] in [content] has to be uniform to maintain the functionality of this picker
 */
@Composable
fun JoinHorizontalPicker(
    content: List<@Composable () -> Unit>,
    modifier: Modifier = Modifier,
    initialIndex: Int = 0,
    enabled: Boolean = false,
    onSelected: (selectedIndex: Int) -> Unit = {}
) {
    val state = rememberLazyListState()
    LaunchedEffect(state, onSelected) {
        // snapshotFlow emits only when the list of visible indices changes. The filter skips
        // partial layouts, and drop(1) keeps the first three-item layout from triggering
        // onSelected.
        snapshotFlow { state.layoutInfo.visibleItemsInfo.map { it.index } }
            .filter { it.size == 3 }
            .drop(1)
            // maps the second visible entry back to its index in content
            .collectLatest { onSelected(it[1] - 1) }
    }

    BoxWithConstraints(modifier = modifier.fillMaxWidth().withAlphaMask(enabled)) {
        // For a 400dp-wide picker, each cell is 200dp and each end spacer is 100dp. A settled row
        // therefore shows a quarter neighbor, the centered cell and another quarter neighbor.
        val halfWidth = maxWidth / 2
        // scrollToItem takes an Int pixel offset, so the dp width is converted and rounded here.
        val halfWidthPx = with (LocalDensity.current) { halfWidth.toPx().roundToInt() }
        // Keyed on Unit, so it runs once; later changes to initialIndex do not scroll.
        LaunchedEffect(Unit) {
            if (initialIndex > 0) {
                // Lazy index initialIndex is content[initialIndex - 1]. With a 400dp width and
                // initialIndex 2, it starts 100dp scrolled into content[1], leaving content[2] in
                // the middle. Index 0 needs no scroll because the leading spacer already centers
                // content[0].
                state.scrollToItem(initialIndex, halfWidthPx / 2)
            }
        }
        LazyRow(
            state = state,
            verticalAlignment = Alignment.CenterVertically,
            flingBehavior = rememberSnapFlingBehavior(lazyListState = state),

        ) {
             // visually centers the item at the start of the content
            item {
                Spacer(modifier = Modifier.width(halfWidth / 2))
            }

            // Lazy indices here are content indices plus one because of the leading spacer.
            items(content.size) {
                Box(modifier = Modifier.width(halfWidth)) {
                    content[it]()
                }
            }

            // visually centers the item at the end of the content
            item {
                Spacer(modifier = Modifier.width(halfWidth / 2))
            }
        }
    }
}

/**
 * Preview with six time labels and a no-op selection callback.
 */
@Preview(showBackground = true)
@Composable
private fun JoinHorizontalPickerPreview() {
    JoinTheme {
        JoinHorizontalPicker(listOf({ HorizontalPickerText(text = "0:00") }, { HorizontalPickerText(text = "4:00") }, { HorizontalPickerText(text = "8:00") }, { HorizontalPickerText(text = "12:00") }, { HorizontalPickerText(text = "16:00") }, { HorizontalPickerText(text = "20:00") }), onSelected = {
        })
    }
}

@Composable
fun JoinHorizontalPickerWithFiveItems(
    content: List<@Composable () -> Unit>,
    modifier: Modifier = Modifier,
    initialIndex: Int = 0,
    enabled: Boolean = false,
    onSelected: (selectedIndex: Int) -> Unit = {}
) {
    // Fewer than three entries throw IllegalStateException.
    check(content.size >= 3) { "There need to be at least 3 items" }

    val state = rememberLazyListState()
    LaunchedEffect(state, onSelected) {
        // With five slots the middle entry is it[2], whose content index it[2] - 2 equals it[1] -
        // 1. For example, visible [3,4,5,6,7] reports content 3.
        snapshotFlow { state.layoutInfo.visibleItemsInfo.map { it.index } }
            .filter { it.size == 5 }
            .drop(1)
            // maps the second visible entry back to its index in content
            .collectLatest { onSelected(it[1] - 1) }
    }

    BoxWithConstraints(modifier = modifier.fillMaxWidth().withAlphaMask(enabled)) {
        // Five equal slots: for 500dp, every cell and spacer is 100dp.
        val width = maxWidth / 5
        LaunchedEffect(Unit) {
            // With no offset, lazy index initialIndex sits in the first slot, putting
            // content[initialIndex] (lazy index initialIndex + 2) in the middle slot. For example,
            // initialIndex 3 shows lazy 3 to 7 with content[3] centered.
            state.scrollToItem(initialIndex, 0)
        }
        LazyRow(
            state = state,
            verticalAlignment = Alignment.CenterVertically,
            flingBehavior = rememberSnapFlingBehavior(lazyListState = state),

        ) {
            // visually centers the item at the start of the content
            item {
                Spacer(modifier = Modifier.width(width))
            }
            item {
                Spacer(modifier = Modifier.width(width))
            }

            // Lazy indices here are content indices plus two because of the two leading spacers.
            items(content.size) {
                Box(modifier = Modifier.width(width)) {
                    content[it]()
                }
            }

            // Two trailing spacers let the last entry reach the middle slot.
            item {
                Spacer(modifier = Modifier.width(width))
            }
            // visually centers the item at the end of the content
            item {
                Spacer(modifier = Modifier.width(width))
            }
        }
    }
}

/**
 * Preview of the five-slot variant with the same six labels.
 */
@Preview(showBackground = true)
@Composable
private fun JoinHorizontalPickerWithFiveItemsPreview() {
    JoinTheme {
        JoinHorizontalPickerWithFiveItems(listOf({ HorizontalPickerText(text = "0:00") }, { HorizontalPickerText(text = "4:00") }, { HorizontalPickerText(text = "8:00") }, { HorizontalPickerText(text = "12:00") }, { HorizontalPickerText(text = "16:00") }, { HorizontalPickerText(text = "20:00") }), onSelected = {
        })
    }
}
