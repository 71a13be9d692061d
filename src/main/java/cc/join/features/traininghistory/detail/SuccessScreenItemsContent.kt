/*
 * Draws one execution bar per lazy list index. It reads the execution at that index from the list
 * given at construction and passes its ratios, formatted totals and brush to
 * WorkoutScoreExecutionBar.
 */
package cc.join.features.traininghistory.detail

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cc.join.ui.theme.widgets.WorkoutScoreExecutionBar

class SuccessScreenItemsContent(private val items: List<HistoryDetails.Execution>) {

    @Composable
    operator fun invoke(itemsScope: LazyItemScope, index: Int) {
        // index must lie within items, as it does when the lazy list is sized from this same list;
        // otherwise items[index] throws.
        val item = items[index]
        WorkoutScoreExecutionBar(
            item.title(),
            item.expectedRatio,
            item.actualRatio,
            item.expectedTotalFormatted,
            item.actualTotalFormatted,
            item.actualBrush(),
            modifier = Modifier
                .padding(start = 16.dp, end = 16.dp, bottom = 24.dp),
            showTrack = item.shouldShowReferenceView
        )
    }
}
