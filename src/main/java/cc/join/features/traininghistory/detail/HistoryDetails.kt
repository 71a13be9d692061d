/*
 * Holds everything the training history detail screen shows for one item. Most fields are plain
 * values; data fields, execution titles and brushes are composable lambdas, so their text and
 * colours are resolved inside composition. hasExpectedRatio is computed once, from the execution
 * list, when the object is built. title() passes the stored title, item type, sport type and
 * actual training type to TitleProvider.
 */
package cc.join.features.traininghistory.detail

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import cc.join.ActivityAnalysis
import cc.join.ActivitySource
import cc.join.Rpe
import cc.join.SportType
import cc.join.TrainingHistoryItemType
import cc.join.TrainingType
import cc.join.WorkoutScore
import cc.join.features.traininghistory.TitleProvider
import com.google.android.gms.maps.model.LatLng
import java.time.LocalDate
import java.time.LocalTime
import kotlin.time.Duration

data class HistoryDetails(
    val title: String?,
    val itemType: TrainingHistoryItemType,
    val sportType: SportType,
    val duration: Duration,
    val date: LocalDate,
    val time: LocalTime?,
    val expectedRpe: Rpe?,
    val rpe: Rpe?,
    val workoutScore: WorkoutScore?,
    val actualTrainingType: TrainingType?,
    val expectedTrainingType: TrainingType?,
    val zonesLimitsType: ActivityAnalysis.ZoneLimitsType,
    val activitySource: ActivitySource?,
    val activitySourceUrl: String?,
    val execution: List<Execution>,
    val zonesExecution: List<Execution>,
    val dataFields: List<@Composable (Modifier) -> Unit>,
    val polyline: List<LatLng>?,
    val shouldShowAddFeedback: Boolean,
    val shouldShowEditFeedback: Boolean,
) {
    // True when at least one execution entry has an expected ratio to compare against.
    val hasExpectedRatio: Boolean = execution.any { it.expectedRatio != null }

    /**
     * Must be called from composition. expectedTrainingType plays no part in the result; only
     * actualTrainingType is passed as the type.
     */
    @Composable
    fun title(): String = TitleProvider.titleFor(
        title = title,
        itemType = itemType,
        sportType = sportType,
        type = actualTrainingType,
    )

    /**
     * One execution row. The expected ratio and expected total are nullable, while the actual
     * values are always present. If every row has a null expectedRatio, the parent's
     * hasExpectedRatio is false.
     */
    data class Execution(
        val title: @Composable () -> String,
        val expectedRatio: Float?,
        val actualRatio: Float,
        val expectedTotalFormatted: String?,
        val actualTotalFormatted: String,
        val actualBrush: @Composable () -> Brush,
        val shouldShowReferenceView: Boolean,
    )
}
