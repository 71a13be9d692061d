/*
 * Builds dialogs in which the user picks two or three values from endless vertical wheels and
 * confirms them as indices. Each wheel is an ItemPicker: a pager of 1000 virtual 48dp pages that
 * maps every page back into its item list by modulo and reports the centred item through
 * onItemSelected. The dialog keeps one remembered index per wheel, turns each reported item back
 * into an index with indexOf, and hands the stored indices to onConfirm when the confirm button is
 * tapped. PickerDialogHeading places the optional title and subtitle above the wheels, and
 * withAlphaMask gives each wheel its own offscreen layer. Empty item lists cannot be used, since
 * ItemPicker divides by the list size.
 */
package cc.join.ui.theme.widgets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PageSize
import androidx.compose.foundation.pager.PagerDefaults
import androidx.compose.foundation.pager.PagerSnapDistance
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import cc.join.ui.theme.JoinTheme

/**
 * Shows items as an endless vertical wheel and reports the selected item value, not its index, to
 * onItemSelected. label turns each item into its row text, and items must not be empty. The caller
 * sets the height; a height of 144dp shows three rows.
 */
@Composable
private fun ItemPicker(
    items: List<Any>,
    onItemSelected: (Any) -> Unit,
    label: (Any) -> String,
    modifier: Modifier = Modifier,
    initialIndex: Int = 0,
) {
    // 1000 virtual pages make the list look endless, and page % items.size picks the item. 500 -
    // 501 % n is always one below a multiple of n: for n = 100 it is 499, for n = 4 also 499. So
    // the start page 499 + initialIndex is near the middle of the range and shows item
    // (initialIndex - 1) mod n in the top row, so item initialIndex sits in the middle of the three
    // 48dp rows. An empty list throws here because of the % by zero.
    val pagerState =
        rememberPagerState(initialPage = (500 - 501 % items.size) + initialIndex) { 1000 }
    // snapshotFlow emits the current (top) page once on start and again on every page change, and
    // the collector selects the middle row's item. So onItemSelected also fires for the initial
    // position, before any scroll.
    LaunchedEffect(key1 = pagerState) {
        snapshotFlow { pagerState.currentPage }.collect(ItemPickerFlowCollector(onItemSelected, items))
    }
    // Each page is one fixed 48dp row. beyondViewportPageCount = 1 composes one extra page past
    // each visible edge, so a row is ready before it scrolls in. A fling moves at most items.size
    // / 2 pages, capped at 12: for 4 items that is 2, and for 100 items it is 12.
    VerticalPager(
        state = pagerState,
        modifier = modifier,
        pageSize = PageSize.Fixed(48.dp),
        beyondViewportPageCount = 1,
        flingBehavior = PagerDefaults.flingBehavior(state = pagerState, pagerSnapDistance = PagerSnapDistance.atMost((items.size / 2).coerceAtMost(12))),
    ) { i ->
        Box(
            contentAlignment = Alignment.Center,
            modifier = Modifier.fillMaxWidth(),
        ) {
            // i is the virtual page, so the modulo folds it back into the list: with 4 items, page
            // 503 shows item 3, the same as pages 499 and 507.
            Text(label(items[i % items.size]))
        }
    }
}

/**
 * Two wheel pickers in a dialog. onConfirm receives the selected indices into primaryItems and
 * secondaryItems, not the item values. Confirming only calls onConfirm, so the caller must stop
 * showing the dialog itself. An optional title and subtitle head the dialog.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun JoinDoubleNumberPickerDialog(
    confirmText: String,
    dismissText: String,
    primaryItems: List<Any>,
    secondaryItems: List<Any>,
    primaryUnit: String,
    secondaryUnit: String,
    initialPrimaryIndex: Int = 0,
    initialSecondaryIndex: Int = 0,
    onConfirm: ((Int, Int) -> Unit)? = null,
    onDismiss: (() -> Unit)? = null,
    confirmColor: Color = MaterialTheme.colorScheme.primary,
    dismissColor: Color = MaterialTheme.colorScheme.primary,
    properties: DialogProperties = DialogProperties(),
    title: String? = null,
    subtitle: String? = null,
) {
    // A back press or an outside tap, as far as properties allows, runs onDismiss. Like the
    // dismiss button, it leaves hiding the dialog to the caller.
    BasicAlertDialog(
        onDismissRequest = { onDismiss?.invoke() },
        properties = properties,
    ) {
        // The 24dp padding comes before the surface's shape and colour in the modifier chain, so
        // it is empty space around the rounded card rather than space inside it.
        Surface(
            modifier = Modifier.padding(24.dp),
            shape = RoundedCornerShape(8.dp),
            color = MaterialTheme.colorScheme.surface,
            tonalElevation = 0.dp,
        ) {
            // Remembered with no key, so a new initialPrimaryIndex passed while the dialog stays
            // shown is ignored. After the first composition the value changes only through the
            // wheel's onItemSelected.
            var firstNumber by remember {
                mutableIntStateOf(initialPrimaryIndex)
            }
            // Same rule as firstNumber, for the second wheel.
            var secondNumber by remember {
                mutableIntStateOf(initialSecondaryIndex)
            }
            Column {
                PickerDialogHeading(title, subtitle)
                // Both wheels take weight(1f), so they split the row width equally and SpaceEvenly
                // leaves no free space to distribute.
                Row(
                    horizontalArrangement = Arrangement.SpaceEvenly,
                ) {
                    // indexOf returns the first equal item, so if primaryItems holds duplicates,
                    // firstNumber is the earlier position. initialIndex is read only when the
                    // pager state is first created, so later writes to firstNumber do not move the
                    // wheel.
                    ItemPicker(
                        items = primaryItems,
                        onItemSelected = { firstNumber = primaryItems.indexOf(it) },
                        label = {
                            it.toString() + primaryUnit
                        },
                        modifier = Modifier.weight(1f).height(144.dp).withAlphaMask(),
                        initialIndex = firstNumber,
                    )
                    ItemPicker(
                        items = secondaryItems,
                        onItemSelected = { secondNumber = secondaryItems.indexOf(it) },
                        label = {
                            it.toString() + secondaryUnit
                        },
                        modifier = Modifier.weight(1f).height(144.dp).withAlphaMask(),
                        initialIndex = secondNumber,
                    )
                }
                // The buttons sit at the right end, with dismiss first and confirm last.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                ) {
                    TextButton(onClick = { onDismiss?.invoke() }) {
                        Text(
                            text = dismissText,
                            color = dismissColor,
                        )
                    }
                    // Sends the indices the wheels last reported. With onConfirm null, the tap
                    // does nothing.
                    TextButton(
                        onClick = {
                            onConfirm?.invoke(firstNumber, secondNumber)
                        },
                    ) { Text(text = confirmText, color = confirmColor) }
                }
            }
        }
    }
}

/**
 * Preview with 100 percent values and 4 pixel values, starting on 90% and 1px. No callbacks are
 * set, so both buttons do nothing.
 */
@JoinPreview
@Composable
private fun JoinDoubleNumberPickerDialogPreview() {
    JoinTheme {
        JoinDoubleNumberPickerDialog(
            confirmText = "确定",
            dismissText = "取消",
            primaryItems = (0..99).toList(),
            secondaryItems = (0..3).toList(),
            primaryUnit = "%",
            secondaryUnit = "px",
            initialPrimaryIndex = 90,
            initialSecondaryIndex = 1,
        )
    }
}

/**
 * Works like JoinDoubleNumberPickerDialog with a third wheel: onConfirm receives three indices
 * into primaryItems, secondaryItems and tertiaryItems, not the item values. As with the two-wheel
 * dialog, the caller must stop showing it after confirm or dismiss.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun JoinTripleNumberPickerDialog(
    confirmText: String,
    dismissText: String,
    primaryItems: List<Any>,
    secondaryItems: List<Any>,
    tertiaryItems: List<Any>,
    primaryUnit: String,
    secondaryUnit: String,
    tertiaryUnit: String,
    initialPrimaryIndex: Int = 0,
    initialSecondaryIndex: Int = 0,
    initialTertiaryIndex: Int = 0,
    onConfirm: ((Int, Int, Int) -> Unit)? = null,
    onDismiss: (() -> Unit)? = null,
    confirmColor: Color = MaterialTheme.colorScheme.primary,
    dismissColor: Color = MaterialTheme.colorScheme.primary,
    properties: DialogProperties = DialogProperties(),
    title: String? = null,
    subtitle: String? = null,
) {
    BasicAlertDialog(
        onDismissRequest = { onDismiss?.invoke() },
        properties = properties,
    ) {
        Surface(
            modifier = Modifier.padding(24.dp),
            shape = RoundedCornerShape(8.dp),
            color = MaterialTheme.colorScheme.surface,
            tonalElevation = 0.dp,
        ) {
            var firstNumber by remember {
                mutableIntStateOf(initialPrimaryIndex)
            }
            var secondNumber by remember {
                mutableIntStateOf(initialSecondaryIndex)
            }
            // Like the other two indices, this is remembered without a key, so after the first
            // composition only the third wheel's onItemSelected changes it.
            var thirdNumber by remember {
                mutableIntStateOf(initialTertiaryIndex)
            }
            Column {
                PickerDialogHeading(title, subtitle)
                Row(
                    horizontalArrangement = Arrangement.SpaceEvenly,
                ) {
                    ItemPicker(
                        items = primaryItems,
                        onItemSelected = { firstNumber = primaryItems.indexOf(it) },
                        label = {
                            it.toString() + primaryUnit
                        },
                        modifier = Modifier.weight(1f).height(144.dp).withAlphaMask(),
                        initialIndex = firstNumber,
                    )
                    ItemPicker(
                        items = secondaryItems,
                        onItemSelected = { secondNumber = secondaryItems.indexOf(it) },
                        label = {
                            it.toString() + secondaryUnit
                        },
                        modifier = Modifier.weight(1f).height(144.dp).withAlphaMask(),
                        initialIndex = secondNumber,
                    )
                    // With weight(1f) on each, the three wheels share the row width in equal
                    // thirds, and each is 144dp tall for three 48dp rows.
                    ItemPicker(
                        items = tertiaryItems,
                        onItemSelected = { thirdNumber = tertiaryItems.indexOf(it) },
                        label = {
                            it.toString() + tertiaryUnit
                        },
                        modifier = Modifier.weight(1f).height(144.dp).withAlphaMask(),
                        initialIndex = thirdNumber,
                    )
                }
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                ) {
                    TextButton(onClick = { onDismiss?.invoke() }) {
                        Text(
                            text = dismissText,
                            color = dismissColor,
                        )
                    }
                    // Passes the three stored indices in wheel order: primary, secondary,
                    // tertiary.
                    TextButton(
                        onClick = {
                            onConfirm?.invoke(firstNumber, secondNumber, thirdNumber)
                        },
                    ) { Text(text = confirmText, color = confirmColor) }
                }
            }
        }
    }
}

/**
 * Preview of the three-wheel dialog starting on 90%, 1px and 60%, with no callbacks set.
 */
@JoinPreview
@Composable
private fun JoinTripleNumberPickerDialogPreview() {
    JoinTheme {
        JoinTripleNumberPickerDialog(
            confirmText = "确定",
            dismissText = "取消",
            primaryItems = (0..99).toList(),
            secondaryItems = (0..3).toList(),
            tertiaryItems = (0..99).toList(),
            primaryUnit = "%",
            secondaryUnit = "px",
            tertiaryUnit = "%",
            initialPrimaryIndex = 90,
            initialSecondaryIndex = 1,
            initialTertiaryIndex = 60,
        )
    }
}

/**
 * The optional title and subtitle above the pickers; a null one takes no space.
 */
@Composable
private fun PickerDialogHeading(title: String?, subtitle: String?) {
    // The title gets 24dp of space above it and the subtitle only 8dp, so when both are present
    // the subtitle sits close under the title. Both keep 24dp at the sides.
    title?.let {
        Text(text = it, style = MaterialTheme.typography.titleLarge, modifier = Modifier.padding(start = 24.dp, top = 24.dp, end = 24.dp))
    }
    subtitle?.let {
        Text(text = it, style = MaterialTheme.typography.bodyMedium, modifier = Modifier.padding(start = 24.dp, top = 8.dp, end = 24.dp))
    }
}

/**
 * 遮罩效果
 */
private fun Modifier.withAlphaMask() =
    graphicsLayer(
        compositingStrategy = CompositingStrategy.Offscreen,
    ).drawWithContent {
        // Draws the wheel into the layer that graphicsLayer created. CompositingStrategy.Offscreen
        // makes that layer render into its own buffer before it is composited into the dialog.
        drawContent()
    }
