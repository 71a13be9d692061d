/*
 * Shows the user's FTP value and unit and the threshold heart rate as a lazy-list item, and picks
 * by sport type what a tap on those values does.
 */
package cc.join.features.workouts.detail.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cc.join.HeartRate
import cc.join.Power
import cc.join.SportType

internal class SuccessStateItem(
    private val details: WorkoutDetails,
    private val onRetry: () -> Unit,
    private val onPower: (Power?, HeartRate?) -> Unit,
) {

    @Composable
    fun LazyItemScope.composeItem() {
        showWorkoutUserDetails(
            ftpValue = details.userFTPValue(),
            ftpUnit = details.userFTPUnit(),
            thresholdHr = details.userThresholdHR,
            sportType = details.sportType,
            onValuesClick =
                when(details.sportType){
                    // A cycling tap reports userFTPWatts and userThresholdHR as read at tap time;
                    // this lambda is built anew on each composition.
                    SportType.CYCLING -> { { onPower(details.userFTPWatts, details.userThresholdHR)} }
                    // A running tap only calls onRetry, with no values, and the wrapper is kept
                    // while onRetry stays the same; every other sport passes null.
                    SportType.RUNNING -> remember(onRetry) { { onRetry() } }
                    else -> null
                },
            modifier = Modifier.padding(horizontal = 16.dp)
        )
    }

}
