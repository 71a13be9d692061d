/*
 * Shows a list of key actions as a gradient progress bar above a horizontally scrolling row of
 * clickable cards. KeyActionsView finds the completed share of the list and passes it to
 * ProgressView. It also builds one ItemView per entry and sends each card's click back to the
 * caller as that entry's list index. All three composables are stateless: what they show comes
 * only from the list the caller passes in.
 */
package cc.join.features.smarttraining.overview.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.CheckCircleOutline
import androidx.compose.material.icons.outlined.RadioButtonUnchecked
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cc.join.KeyActionType
import cc.join.features.smarttraining.overview.SmartTrainingOverviewViewModel
import cc.join.ui.theme.JoinTheme
import cc.join.ui.theme.widgets.joinHorizontalGradientBrush

/**
 * The click callback gets the position of the tapped entry in keyActions, not the KeyAction
 * itself. The caller has to map that index back to its own list.
 */
@Composable
fun KeyActionsView(
    keyActions: List<SmartTrainingOverviewViewModel.KeyAction>,
    onKeyActionClicked: (Int) -> Unit,
    modifier: Modifier = Modifier,
) = Column(
    modifier = modifier,
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start,
) {
    // The bar's fraction is completed entries divided by all entries. For example, 3 completed out
    // of 4 gives 0.75.
    ProgressView(
        progress = keyActions.count(SmartTrainingOverviewViewModel.KeyAction::isCompleted).toFloat() / keyActions.size,
        modifier = Modifier
            .padding(start = 16.dp, end = 16.dp, bottom = 24.dp)
            .fillMaxWidth()
            .height(12.dp),
    )
    LazyRow(
        modifier = Modifier.fillMaxWidth(),
        contentPadding = PaddingValues(start = 16.dp),
    ) {
        // Items are built by index so that index can be passed to the click callback. Inside
        // apply, the KeyAction is the receiver. The `it` in onClick still refers to this items
        // index, because the onClick lambda takes no parameter of its own.
        items(keyActions.size) {
            keyActions[it].apply {
                ItemView(
                    title = this.keyActionTitle,
                    isCompleted = this.isCompleted,
                    onClick = { onKeyActionClicked(it) },
                    modifier = Modifier.padding(end = 16.dp),
                )
            }
        }
    }
}

/**
 * Three of the four sample entries are completed, so the preview bar fills three quarters of its
 * width. The long second title shows how a single-line title is cut.
 */
@Preview
@Composable
private fun KeyActionsViewPreview() = JoinTheme {
    KeyActionsView(
        keyActions = listOf(
            SmartTrainingOverviewViewModel.KeyAction("Playing a key action", true, KeyActionType.entries[0]),
            SmartTrainingOverviewViewModel.KeyAction("Not Playing a key action that is really long", false, KeyActionType.entries[0]),
            SmartTrainingOverviewViewModel.KeyAction("Playing a key action", true, KeyActionType.entries[0]),
            SmartTrainingOverviewViewModel.KeyAction("Playing a key action", true, KeyActionType.entries[0]),
        ),
        onKeyActionClicked = {}
    )
}

/**
 * progress is the fraction of this box's width that the filled bar covers, so it should stay
 * between 0 and 1.
 */
@Composable
private fun ProgressView(
    progress: Float,
    modifier: Modifier = Modifier,
) = Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
    // The full-size track is declared first, so it is drawn underneath. It uses the same gradient
    // at 10% alpha, so the unfilled part shows as a faint band.
    Spacer(
        modifier = Modifier
            .fillMaxSize()
            .background(
                brush = joinHorizontalGradientBrush(),
                shape = RoundedCornerShape(16.dp / 2),
                alpha = 0.1f,
            )
    )

    // The filled bar uses the same brush and corner radius as the track, so its ends line up with
    // the track's ends. Its width is progress times the box width, and its height follows the box.
    Spacer(
        modifier = Modifier
            .fillMaxWidth(progress)
            .fillMaxHeight()
            .background(
                brush = joinHorizontalGradientBrush(),
                shape = RoundedCornerShape(16.dp / 2),
            )
    )
}

/**
 * A single key action card: a status icon, a one-line title and a trailing arrow on a translucent
 * white rounded surface. The whole surface is the click target.
 */
@Composable
private fun ItemView(
    title: String,
    isCompleted: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) = Surface(
    onClick = onClick,
    modifier = modifier,
    shape = RoundedCornerShape(16.dp),
    color = Color.White.copy(alpha = 0.1f),
) {
    Row(
        modifier = Modifier.padding(16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A filled check circle marks a completed action, and an empty radio circle marks one
        // still open.
        Icon(
            imageVector = when (isCompleted) {
                true -> Icons.Filled.CheckCircleOutline
                false -> Icons.Outlined.RadioButtonUnchecked
            },
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = Color.White,
        )
        // maxLines = 1 keeps every card one line tall, so long titles are cut instead of wrapping.
        Text(
            modifier = Modifier.padding(horizontal = 16.dp),
            text = title,
            color = Color.White,
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal,
            maxLines = 1,
        )
        // The auto-mirrored arrow flips direction in right-to-left layouts.
        Icon(
            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = null,
            tint = Color.White.copy(alpha = 0.4f),
        )
    }
}
