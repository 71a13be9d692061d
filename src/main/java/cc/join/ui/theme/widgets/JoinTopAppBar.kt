package cc.join.ui.theme.widgets

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonColors
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarColors
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import cc.join.ui.theme.JoinTheme
import cc.join.ui.theme.R

/**
 * Join top bar, displaying navigation icon at start and action icons at the
 * end.
 *
 * @param onNavigationClick (() -> Unit) - lambda to execute when user clicks navigation icon
 * @param scrollBehavior ([TopAppBarScrollBehavior]) - scroll behavior used to collapse top bar on scroll
 * @param colors ([TopAppBarColors]) - colors used for [TopAppBar]
 * @param navigationIconColors ([IconButtonColors]) - colors used for navigation icon
 * @param actions ([@Composable][Composable] () -> Unit) - action icons displayed on the end
 * @param title ([@Composable][Composable] () -> Unit) - composable slot for title
 * @param lazyListState ([LazyListState]?) - list state used in Lazy Lists for displaying divider on scroll
 * @param scrollState ([ScrollState]?) - scroll state used for [Column] with vertical scrolling for displaying divider on scroll
 * @param windowInsets ([WindowInsets]) - insets for window
 *
 * @see TopAppBarColors
 * @see TopAppBarScrollBehavior
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun JoinTopAppBar(
    onNavigationClick: () -> Unit,
    scrollBehavior: TopAppBarScrollBehavior? = null,
    colors: TopAppBarColors = topAppBarColors(),
    navigationIconColors: IconButtonColors = IconButtonDefaults.iconButtonColors(),
    actions: @Composable (RowScope.() -> Unit) = {},
    title: @Composable () -> Unit = { Text("") },
    lazyListState: LazyListState? = null,
    scrollState: ScrollState? = null,
    windowInsets: WindowInsets = TopAppBarDefaults.windowInsets,
) {
    // derivedStateOf gets rid of unnecessary compositions if value does not change
    val hasScrolled =
        if (lazyListState != null) {
            // A list state takes priority over a scroll state when both are passed. derivedStateOf
            // only notifies readers when the Boolean flips, not on every scrolled pixel.
            remember {
                derivedStateOf {
                    // The list is at the top only when item 0 is first and its offset is 0. Index
                    // 1 with offset 0 still counts as scrolled because the first item has moved
                    // fully out of view.
                    lazyListState.firstVisibleItemScrollOffset > 0 ||
                            lazyListState.firstVisibleItemIndex > 0
                }
            }
        } else if (scrollState != null) {
            remember {
                derivedStateOf {
                    scrollState.value > 0
                }
            }
        } else {
            // With neither state passed, this stays false, so the divider is never drawn.
            remember {
                mutableStateOf(false)
            }
        }

    // Read here because the draw lambda below is not composable and cannot read MaterialTheme.
    val outline = MaterialTheme.colorScheme.outlineVariant
    TopAppBar(
        modifier = Modifier.drawWithContent { // draws line below top bar if list or column has scrolled
            // Content is drawn first so the divider lands on top of the bar.
            drawContent()
            // The state is read in the draw phase, so a flip only redraws the bar and does not
            // recompose it.
            if (hasScrolled.value) {
                // The line sits on the bottom edge, and 0.5dp is converted per density; at 2x
                // density that is 1px.
                drawLine(
                    color = outline,
                    start = Offset(0f, size.height),
                    end = Offset(size.width, size.height),
                    strokeWidth = 0.5.dp.toPx(),
                )
            }
        },
        title = title,
        navigationIcon = {
            IconButton(
                onClick = onNavigationClick,
                colors = navigationIconColors,
            ) {
                // The explicit tint comes from the bar colors, so navigationIconColors' content
                // color does not reach this icon.
                Icon(
                    painterResource(R.drawable.ic_navigation),
                    contentDescription = null,
                    tint = colors.navigationIconContentColor,
                )
            }
        },
        actions = actions,
        windowInsets = windowInsets,
        colors = colors,
        scrollBehavior = scrollBehavior,
    )
}

/**
 * Only the container and navigation icon colors change; every other slot keeps the Material
 * defaults.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun topAppBarColors() = TopAppBarDefaults.topAppBarColors(
    containerColor = MaterialTheme.colorScheme.surface,
    navigationIconContentColor = MaterialTheme.colorScheme.onSurface,
)

@OptIn(ExperimentalMaterial3Api::class)
@Preview
@Composable
private fun JoinTopAppBarPreview() {
    JoinTheme {
        JoinTopAppBar(
            scrollBehavior = TopAppBarDefaults.enterAlwaysScrollBehavior(),
            onNavigationClick = {},
            title = { Text("Join Your App") },
            lazyListState = rememberLazyListState(),
            actions = { Text("Sa") },
        )
    }
}
