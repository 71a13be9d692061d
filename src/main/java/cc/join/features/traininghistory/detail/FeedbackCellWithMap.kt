/*
 * Lays out a feedback cell over a static route map, with a gradient strip that fades the map's
 * lower edge into the surface colour. BoxWithConstraints supplies the available width, and the map
 * height and the cell's vertical offset are derived from it. The map, the gradient and the cell
 * are placed in that order, so each later child draws over the earlier ones. The preview renders
 * only an empty themed column.
 */
package cc.join.features.traininghistory.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import cc.join.ActivitySource
import cc.join.Rpe
import cc.join.TrainingType
import com.google.android.gms.maps.model.LatLng
import cc.join.ui.theme.JoinTheme
import cc.join.ui.theme.widgets.FeedbackCell

import java.time.LocalDate
import java.time.LocalTime

/**
 * How far the map extends below the cell's top edge, so the map continues behind the upper part of
 * the cell.
 */
private val extraHeight = 96.dp

@Composable
fun FeedbackCellWithMap(
    title: String,
    date: LocalDate,
    time: LocalTime?,
    rpe: Rpe,
    expectedTrainingType: TrainingType?,
    actualTrainingType: TrainingType?,
    activitySource: ActivitySource?,
    score: String?,
    dataFields: List<@Composable (Modifier) -> Unit>,
    polyline: List<LatLng>,
    shouldShowAddFeedback: Boolean,
    onAddFeedbackClick: () -> Unit,
    shouldShowEditFeedback: Boolean,
    onEditFeedbackClick: () -> Unit,
    onOpenWorkoutScoreExplanation: () -> Unit,
    onActivitySourceClick: () -> Unit,
    headerHeight: Dp,
    modifier: Modifier = Modifier
) {
    BoxWithConstraints(modifier) {

        // Three quarters of the width, capped at 400dp; for example, a 360dp width gives 270dp,
        // and a 600dp width gives 450dp, which is cut to 400dp.
        val mapHeight = (maxWidth * 0.75f).coerceAtMost(400.dp)
        // The cell begins below both the header and the map; with a 56dp header and a 270dp map,
        // it starts at 326dp.
        val topPadding = mapHeight + headerHeight
        val smartHeaderHeight = 48.dp

        // Padding passed to the map: 16dp plus the header height on top, and extraHeight plus 16dp
        // at the bottom, the band that the cell overlaps.
        val topPaddingValues =
            PaddingValues(start = 16.dp, top = 16.dp + headerHeight, end = 16.dp, bottom = extraHeight + 16.dp)

        StaticGoogleMap(
            polyline = polyline,
            modifier = Modifier
                .size(maxWidth, extraHeight + topPadding),
            mapPadding = topPaddingValues
        )

        // Starts smartHeaderHeight above the cell top and is extraHeight plus smartHeaderHeight
        // tall, so it ends exactly at the map's bottom edge.
        Spacer(
            modifier = Modifier
                .padding(top = topPadding - smartHeaderHeight)
                .size(maxWidth, extraHeight + smartHeaderHeight)
                .background(
                    Brush.verticalGradient(
                        colorStops = arrayOf(
                            0f to Color.Transparent,
                            1f to MaterialTheme.colorScheme.surface
                        )
                    )
                )
        )
        // Offset by topPadding, so the bottom extraHeight of the map and gradient lies behind this
        // cell's upper part.
        FeedbackCell(
            title = title,
            date = date,
            time = time,
            rpe = rpe,
            trainingType = expectedTrainingType,
            secondaryTrainingType = actualTrainingType,
            activitySource = activitySource,
            score = score,
            dataFields = dataFields,
            showNoRpeField = shouldShowAddFeedback,
            onAddFeedbackClick = onAddFeedbackClick,
            showEditChip = shouldShowEditFeedback,
            onEditFeedbackClick = onEditFeedbackClick,
            onOpenWorkoutScoreExplanation = onOpenWorkoutScoreExplanation,
            onActivitySourceClick = onActivitySourceClick,
            modifier = Modifier.padding(start = 16.dp, top = topPadding, end = 16.dp)
        )
    }
}

@PreviewLightDark
@Composable
private fun FeedbackCellWithMapPreview() {
    JoinTheme {
        Column(Modifier.background(MaterialTheme.colorScheme.surface)) {
        }
    }
}
