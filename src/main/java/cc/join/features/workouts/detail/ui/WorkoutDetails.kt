/*
 * Immutable model for one workout's detail screen, holding its metadata, the user's threshold
 * values and an ordered list of blocks of intervals. Some text fields are stored as @Composable ()
 * -> String lambdas rather than strings, so they can only be read by calling them inside
 * composition. As data classes, equals and copy compare these lambdas by reference. The user's
 * threshold heart rate and FTP watts may be null.
 */
package cc.join.features.workouts.detail.ui

import androidx.compose.runtime.Composable
import cc.join.HeartRate
import cc.join.Power
import cc.join.SportType
import cc.join.WorkoutIntensity
import cc.join.WorkoutStress
import cc.join.WorkoutZone
import kotlin.time.Duration

data class WorkoutDetails(
    val title: String,
    val sportType: SportType,
    val duration: Duration,
    val intensity: WorkoutIntensity,
    val stress: WorkoutStress,
    val imageUrl: String,
    val description: String,
    val userFTPValue: @Composable () -> String,
    val userFTPUnit: @Composable () -> String,
    val userThresholdHR: HeartRate?,
    val blocks: List<Block>,
    val userFTPWatts: Power?,
    val estimatedDistance: @Composable () -> String,
    val estimatedDistanceUnit: @Composable () -> String
) {
    /**
     * One block: repetitions is a plain Int stored as given, including zero or negative values,
     * and intervals keeps its list order.
     */
    data class Block(
        val repetitions: Int,
        val intervals: List<Interval>
    ) {
        /**
         * One step of a block; every target and label text is a composable lambda, so it is
         * resolved only when rendered.
         */
        data class Interval(
            val rpeDescription: String,
            val zone: WorkoutZone,
            val duration: Duration,
            val absoluteHeartRateTargetDescription: @Composable () -> String,
            val relativeHeartRateTargetDescription: @Composable () -> String,
            val absoluteTargetDescription: @Composable () -> String,
            val relativeTargetDescription: @Composable () -> String,
            val targetLabel: @Composable () -> String,
            val targetDescriptionPostfix: @Composable () -> String,
        )
    }
}
