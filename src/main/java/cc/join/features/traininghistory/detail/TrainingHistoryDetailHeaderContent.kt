/*
 * Draws two labelled chips in a padded row as an item of a lazy list. Both labels come from string
 * resources, not from the training's own data.
 */
package cc.join.features.traininghistory.detail

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import cc.join.features.traininghistory.R
import cc.join.ui.theme.widgets.JoinChip

internal object TrainingHistoryDetailHeaderContent {

    /**
     * This is declared on LazyItemScope, so it can only be called from inside a lazy list item's
     * content.
     */
    @Composable
    fun LazyItemScope.renderHeader() {
        Row(modifier = Modifier.padding(
            start = 16.dp,
            end = 16.dp,
            bottom = 24.dp,
        )
        ) {
            // This end padding is the only gap between the two chips. The first chip is tinted
            // with the primary color and the second with the secondary color.
            JoinChip(
                text = stringResource(id = R.string.history_detail_primary_chip),
                modifier = Modifier.padding(end = 16.dp),
                contentColor = MaterialTheme.colorScheme.primary,
            )
            JoinChip(
                text = stringResource(id = R.string.history_detail_secondary_chip),
                contentColor = MaterialTheme.colorScheme.secondary,
            )
        }
    }
}
