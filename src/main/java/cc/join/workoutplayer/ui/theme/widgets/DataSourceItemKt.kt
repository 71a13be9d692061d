/*
 * Renders one row of a data-source list: the item's name, a "selected" caption for Selected items,
 * and a trailing icon button. The button's click depends on the item's state. Available items call
 * onSelectClick, Selected items call onUnselectClick, and Connecting items get an empty handler,
 * so taps do nothing. The caller supplies both callbacks and decides when an item's state changes.
 */
package cc.join.workoutplayer.ui.theme.widgets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cc.join.ui.theme.WorkoutPlayerTheme
import cc.join.workoutplayer.ui.R

@Composable
fun DataSourceListItemView(
    modifier: Modifier = Modifier,
    item: DataSourceItem,
    onSelectClick: () -> Unit,
    onUnselectClick: () -> Unit,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // weight(1f) gives the text column all the width left after the spacer and button, so a
        // long name wraps or is cut off rather than pushing the button off the row.
        Column(
            modifier = Modifier.weight(1f),
            horizontalAlignment = Alignment.Start
        ) {
            // Limited to two lines with an ellipsis, so a long name cannot make the row grow
            // without bound.
            Text(
                text = item.dataSourceName,
                fontSize = 20.sp,
                style = MaterialTheme.typography.bodyLarge,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
            // Only a selected data source shows the extra status line
            val showDetails = item is DataSourceItem.Selected
            if (showDetails) {
                Spacer(Modifier.height(4.dp))
                Text(
                    text = stringResource(R.string.selected),
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = 16.sp,
                    style = MaterialTheme.typography.bodyLarge
                )
            }
        }

        // A fixed 16 dp gap keeps the text off the button even when the name fills its column.
        Spacer(Modifier.width(16.dp))

        // The item's subtype picks the button's callback. A Connecting item gets a no-op lambda,
        // so clicks are ignored until its state changes.
        when (item) {
            is DataSourceItem.Available -> {
                IconButton(
                    onClick = onSelectClick
                ) {}
            }
            is DataSourceItem.Selected -> {
                IconButton(
                    onClick = onUnselectClick
                ) {}
            }
            is DataSourceItem.Connecting -> {
                IconButton(
                    onClick = {}
                ) {}
            }
        }
    }
}

@PreviewLightDark
@Composable
private fun DeviceListItemsPreview() {
    WorkoutPlayerTheme {

    }
}
