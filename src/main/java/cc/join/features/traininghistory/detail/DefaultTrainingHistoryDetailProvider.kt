/*
 * Turns the backend's training-history detail response into the `HistoryDetails` model that the
 * detail screen renders. `fetchDetail` converts the raw analysis into an `ActivityAnalysis`. It
 * then builds two kinds of execution rows: one for overall metrics and one for each zone. It also
 * builds a list of composable data-field cells and decodes the route polyline. Titles, brushes and
 * data fields are kept as composable lambdas, so string resources, theme colors and the user's
 * unit system are resolved when the UI draws them, not when the data is fetched. The class keeps
 * no state beyond the injected service, so calls are independent.
 */
package cc.join.features.traininghistory.detail

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.stringResource
import cc.join.ActivityAnalysis
import cc.join.TrainingDetailId
import cc.join.TrainingHistoryItemType
import cc.join.WorkoutZone
import cc.join.backend.ApiResponse
import cc.join.backend.services.TrainingHistoryDetailService
import cc.join.features.base.UnitSystem
import cc.join.features.base.UnitSystemRepository
import cc.join.features.traininghistory.R
import cc.join.features.traininghistory.detail.extensions.formatZoneLimits
import cc.join.ui.formatting.DurationFormatter
import cc.join.ui.formatting.SpeedFormatter
import cc.join.ui.theme.extensions.solid
import cc.join.ui.theme.widgets.FeedbackCellDataField
import cc.join.ui.theme.widgets.horizontalGradientBrushFor
import com.google.maps.android.PolyUtil
import java.util.Locale
import kotlin.time.Duration.Companion.seconds

internal class DefaultTrainingHistoryDetailProvider(
    private val trainingHistoryDetailService: TrainingHistoryDetailService
) : TrainingHistoryDetailProvider {

    /**
     * Only the payload inside the service's `ApiResponse` is reshaped through `map`; the analysis
     * is converted once and reused for the metric rows, the zone rows, the workout score and the
     * zone limit type.
     */
    override suspend fun fetchDetail(detailId: TrainingDetailId): ApiResponse<HistoryDetails> =
        trainingHistoryDetailService.fetchDetail(detailId).map {
            val analysis = it.analysis?.toActivityAnalysis()
            val zones = analysis?.zones
            // Add-feedback mode needs both an editable item and the `ActivityWithoutFeedback`
            // type. The add and edit flags below are therefore never both true. For example, an
            // editable item that already has feedback shows edit only, and a non-editable item
            // shows neither.
            val areFeedbackInputFieldsEditable = it.isFeedbackEditable &&
                    it.itemType == TrainingHistoryItemType.ActivityWithoutFeedback

            // `zonesLimitsType` comes from the first zone only and falls back to `POWER` when
            // there is no analysis or no zones. The polyline is decoded with `PolyUtil` from the
            // encoded polyline format into a list of coordinates, and stays null when the response
            // has none.
            HistoryDetails(
                title = it.title,
                itemType = it.itemType,
                sportType = it.sportType,
                duration = it.metrics.durationSeconds.seconds,
                date = it.date,
                time = it.startTime,
                expectedRpe = it.metrics.expectedRpe,
                rpe = it.metrics.rpe,
                workoutScore = analysis?.workoutScore,
                actualTrainingType = it.actualTrainingType,
                expectedTrainingType = it.expectedTrainingType,
                zonesLimitsType = analysis?.zones?.firstOrNull()?.limits?.type
                    ?: ActivityAnalysis.ZoneLimitsType.POWER,
                activitySource = it.activitySource,
                activitySourceUrl = it.activitySourceUrl,
                execution = executionsFor(analysis),
                zonesExecution = executionsFor(zones),
                dataFields = dataFieldsFor(it.metrics, areFeedbackInputFieldsEditable),
                polyline = it.polyline?.let(PolyUtil::decode)?.toList(),
                shouldShowAddFeedback = areFeedbackInputFieldsEditable,
                shouldShowEditFeedback = it.isFeedbackEditable &&
                        it.itemType != TrainingHistoryItemType.ActivityWithoutFeedback
            )
        }

    /**
     * Cells are added in a fixed order: RPE (only outside add-feedback mode), duration, one
     * heart-rate cell, then at most one power or speed cell. For example, outside add-feedback
     * mode, with no threshold heart rate and no power or speed metrics, this yields three cells:
     * RPE, duration and average heart rate.
     */
    private fun dataFieldsFor(
        metrics: TrainingHistoryDetailService.Response.ApiMetrics,
        areFeedbackInputFieldsEditable: Boolean
    ): List<@Composable (Modifier) -> Unit> = buildList {
        // In add-feedback mode the RPE cell is left out, and the screen shows the feedback input
        // fields instead.
        if (!areFeedbackInputFieldsEditable) {
            add { modifier ->
                FeedbackCellDataField(
                    stringResource(R.string.data_field_rpe),
                    metrics.rpe?.value?.toString() ?: "-",
                    "",
                    modifier
                )
            }
        }
        add { modifier ->
            FeedbackCellDataField(
                stringResource(R.string.duration),
                DurationFormatter.formatHoursAndMinutes(metrics.durationSeconds.seconds),
                "",
                modifier
            )
        }
        when {
            // A calculated threshold heart rate takes precedence. Otherwise the average heart rate
            // cell is always added and shows "-" when that value is null too.
            metrics.calculatedThresholdHeartRate != null -> add { modifier ->
                FeedbackCellDataField(
                    stringResource(R.string.threshold_heart_rate),
                    metrics.calculatedThresholdHeartRate?.value?.toString() ?: "-",
                    "",
                    modifier
                )
            }

            else -> add { modifier ->
                FeedbackCellDataField(
                    stringResource(R.string.average_heart_rate),
                    metrics.averageHeartRate?.value?.toString() ?: "-",
                    "",
                    modifier
                )
            }
        }
        when {
            // Priority is threshold power, then normalized power, then normalized speed. This
            // `when` has no `else`, so when all three are null no fourth cell is added.
            metrics.calculatedThresholdPower != null -> add { modifier ->
                FeedbackCellDataField(
                    stringResource(R.string.threshold_power),
                    metrics.calculatedThresholdPower?.wholeWatts?.toString() ?: "-",
                    "",
                    modifier
                )
            }

            metrics.normalizedPower != null -> add { modifier ->
                FeedbackCellDataField(
                    stringResource(R.string.normalized_power),
                    metrics.normalizedPower?.wholeWatts?.toString() ?: "-",
                    "",
                    modifier
                )
            }

            // The metric is copied into a local so the `when` below can smart-cast it to non-null
            // when passing it to the pace formatters.
            metrics.normalizedSpeed != null -> add { modifier ->
                val speed = metrics.normalizedSpeed
                // Declared without initializers; every branch below assigns both exactly once,
                // which Kotlin's definite-assignment check enforces.
                val pace: String
                val unit: String
                when (speed) {
                    null -> {
                        pace = "-"
                        unit = ""
                    }

                    else -> when (UnitSystemRepository.userUnitSystem) {
                        // Only `METRIC` gives pace per kilometer. Any other value, including an
                        // unset (null) unit system, falls through to pace per mile.
                        UnitSystem.METRIC -> {
                            pace = SpeedFormatter.formatPacePerKm(speed)
                            unit = "/${stringResource(R.string.unit_kilometer)}"
                        }

                        else -> {
                            pace = SpeedFormatter.formatPacePerMile(speed)
                            unit = "/${stringResource(R.string.unit_mile)}"
                        }
                    }
                }
                FeedbackCellDataField(
                    stringResource(R.string.normalized_speed),
                    pace,
                    unit,
                    modifier
                )
            }
        }
    }

    /**
     * Builds up to four rows in a fixed order: duration, training load, intensity factor, RPE.
     * `listOfNotNull` drops any row whose metric is null, so an analysis with only training load
     * yields a single row. All of these rows show the reference view and use a solid primary-color
     * brush.
     */
    private fun executionsFor(analysis: ActivityAnalysis?): List<HistoryDetails.Execution> {
        if (analysis == null) {
            return emptyList()
        }
        return listOfNotNull(
            analysis.totalDuration?.let { totalDuration ->
                HistoryDetails.Execution(
                    title = { stringResource(R.string.duration) },
                    expectedRatio = totalDuration.expectedRatio,
                    actualRatio = totalDuration.actualRatio,
                    expectedTotalFormatted = totalDuration.expectedTotal?.seconds?.let {
                        // The expected total may be null, in which case no expected text is shown.
                        // The actual total is always present and, like the expected one, is a
                        // count of seconds.
                        DurationFormatter.formatDuration(it)
                    },
                    actualTotalFormatted = totalDuration.actualTotal.seconds.let {
                        DurationFormatter.formatDuration(it)
                    },
                    shouldShowReferenceView = true,
                    actualBrush = { Brush.solid(MaterialTheme.colorScheme.primary) }
                )
            },
            analysis.trainingLoad?.let { trainingLoad ->
                HistoryDetails.Execution(
                    title = { stringResource(R.string.training_load) },
                    expectedRatio = trainingLoad.expectedRatio,
                    actualRatio = trainingLoad.actualRatio,
                    expectedTotalFormatted = trainingLoad.expectedTotal.toString(),
                    actualTotalFormatted = trainingLoad.actualTotal.toString(),
                    shouldShowReferenceView = true,
                    actualBrush = { Brush.solid(MaterialTheme.colorScheme.primary) }
                )
            },
            analysis.intensityFactor?.let { intensityFactor ->
                HistoryDetails.Execution(
                    title = { stringResource(R.string.intensity_factor) },
                    expectedRatio = intensityFactor.expectedRatio,
                    actualRatio = intensityFactor.actualRatio,
                    expectedTotalFormatted = intensityFactor.expectedTotal?.let {
                        // Intensity factor totals are stored as hundredths. For example, 85
                        // becomes 0.85 and is formatted as "0.85", or "0,85" in locales that use a
                        // decimal comma.
                        String.format(Locale.getDefault(), "%.2f", it / 100f)
                    },
                    actualTotalFormatted =
                        String.format(Locale.getDefault(), "%.2f", intensityFactor.actualTotal / 100f),
                    shouldShowReferenceView = true,
                    actualBrush = { Brush.solid(MaterialTheme.colorScheme.primary) }
                )
            },
            analysis.rpe?.let { rpe ->
                HistoryDetails.Execution(
                    title = { stringResource(R.string.execution_rpe) },
                    expectedRatio = rpe.expectedRatio,
                    actualRatio = rpe.actualRatio,
                    expectedTotalFormatted = rpe.expectedTotal.toString(),
                    actualTotalFormatted = rpe.actualTotal.toString(),
                    shouldShowReferenceView = true,
                    actualBrush = { Brush.solid(MaterialTheme.colorScheme.primary) }
                )
            }
        )
    }

    /**
     * A null zone list gives no rows. Otherwise zones are ordered by descending `WorkoutZone` enum
     * ordinal, so the highest-ordinal zone comes first. Zone rows hide the reference view and
     * paint the actual bar with that zone's gradient. Each title joins the zone name and its
     * formatted limits with three spaces.
     */
    private fun executionsFor(zones: List<ActivityAnalysis.Zone>?): List<HistoryDetails.Execution> {
        if (zones == null) {
            return emptyList()
        }
        return zones.sortedByDescending { it.workoutZone.ordinal }
            .map { zone ->
                HistoryDetails.Execution(
                    title = { "${titleFor(zone.workoutZone)}   ${limitsFor(zone.limits)}" },
                    expectedRatio = zone.execution.expectedRatio,
                    actualRatio = zone.execution.actualRatio,
                    expectedTotalFormatted = zone.execution.expectedTotal?.seconds?.let {
                        DurationFormatter.formatDuration(it)
                    },
                    actualTotalFormatted = zone.execution.actualTotal.seconds.let {
                        DurationFormatter.formatDuration(it)
                    },
                    shouldShowReferenceView = false,
                    actualBrush = { horizontalGradientBrushFor(zone.workoutZone) }
                )
            }
    }

    /**
     * Composable because it reads string resources. It hands three localized strings and the unit
     * system to `formatZoneLimits`; an unset unit system is treated as `METRIC` here.
     */
    @Composable
    private fun limitsFor(limits: ActivityAnalysis.ZoneLimits): String =
        limits.formatZoneLimits(
            maxAbbreviation = stringResource(R.string.zone_limits_below_percentage),
            paceOrSlower = stringResource(R.string.zone_limits_above_percentage),
            paceOrFaster = stringResource(R.string.zone_limits_below),
            unitSystem = UnitSystemRepository.userUnitSystem ?: UnitSystem.METRIC
        )

    /**
     * The `when` has no `else`, so every `WorkoutZone` entry must be matched. Adding an entry to
     * the enum requires a new branch here, or the code will not compile.
     */
    @Composable
    private fun titleFor(zone: WorkoutZone) = when (zone) {
        WorkoutZone.Recovery -> stringResource(R.string.zone_recovery)
        WorkoutZone.Endurance -> stringResource(R.string.zone_endurance)
        WorkoutZone.Tempo -> stringResource(R.string.zone_tempo)
        WorkoutZone.Threshold -> stringResource(R.string.zone_threshold)
        WorkoutZone.Vo2Max -> stringResource(R.string.zone_vo2max)
    }

    /**
     * Each optional metric stays null when absent, because of the safe call before `toExecution`.
     * A null zone list stays null, while `mapNotNull` drops individual zones that `toZone`
     * rejects.
     */
    private fun TrainingHistoryDetailService.Response.ApiAnalysis.toActivityAnalysis():
            ActivityAnalysis {
        return ActivityAnalysis(
            workoutScore = this.workoutScore,
            totalDuration = this.totalDuration?.toExecution(),
            trainingLoad = this.trainingLoad?.toExecution(),
            intensityFactor = this.intensityFactor?.toExecution(),
            rpe = this.rpe?.toExecution(),
            zones = this.zones?.mapNotNull { it.toZone() }
        )
    }

    /**
     * Copies field for field from the API shape into the domain `Execution`, with no conversion of
     * units or ratios.
     */
    private fun TrainingHistoryDetailService.Response.ApiAnalysis.ApiExecution.toExecution() =
        ActivityAnalysis.Execution(
            type = this.type,
            expectedRatio = this.expectedRatio,
            actualRatio = this.actualRatio,
            expectedTotal = this.expectedTotal,
            actualTotal = this.actualTotal
        )

    // Zones whose limits carry no type are dropped.
    private fun TrainingHistoryDetailService.Response.ApiAnalysis.ApiZone.toZone():
            ActivityAnalysis.Zone? {
        // The `?: return null` inside the constructor argument leaves the whole function before
        // any `Zone` is built, which is how a typeless zone ends up as null for `mapNotNull`.
        return ActivityAnalysis.Zone(
            execution = this.execution.toExecution(),
            workoutZone = this.zone,
            limits = ActivityAnalysis.ZoneLimits(
                lower = this.limits.lower,
                upper = this.limits.upper,
                type = this.limits.type ?: return null
            )
        )
    }
}
