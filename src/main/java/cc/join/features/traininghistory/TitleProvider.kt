/*
 * Picks the display title for a training history entry. An explicit title always wins. Otherwise
 * the item type maps to a fixed string resource, and only ActivityWithoutFeedback and Other build
 * a title from the training type, or from the sport when there is none. Every function here is
 * @Composable because it reads resources through stringResource, so titleFor can only be called
 * during composition.
 */
package cc.join.features.traininghistory

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import cc.join.SportType
import cc.join.TrainingHistoryItemType
import cc.join.TrainingType

object TitleProvider {
    @Composable
    private fun stringForSport(type: SportType): String {
        // The when is exhaustive over SportType, so adding a sport constant will not compile until
        // it gets a label here.
        val res =
            when (type) {
                SportType.CYCLING -> R.string.sport_cycling
                SportType.RUNNING -> R.string.sport_running
                SportType.SWIMMING -> R.string.sport_swimming
                SportType.STRENGTH -> R.string.sport_strength
                SportType.ROWING -> R.string.sport_rowing
            }
        return stringResource(id = res)
    }

    @Composable
    private fun stringForTrainingType(type: TrainingType): String {
        // These labels come from the theme module's resources, not this feature's R. They are
        // lowercased so they can sit mid-phrase in the title format.
        return when (type) {
            TrainingType.ENDURANCE -> cc.join.ui.theme.R.string.training_type_endurance
            TrainingType.TEMPO -> cc.join.ui.theme.R.string.training_type_tempo
            TrainingType.THRESHOLD -> cc.join.ui.theme.R.string.training_type_threshold
            TrainingType.VO2MAX -> cc.join.ui.theme.R.string.training_type_vo2max
            TrainingType.STRENGTH -> cc.join.ui.theme.R.string.training_type_strength
        }.let { stringResource(it) }.lowercase()
    }

    @Composable
    private fun stringForActivity(
        type: SportType,
        trainingType: TrainingType?,
    ) = trainingType?.let {
        // The format takes the training type label and the lowercased workout label as its two
        // arguments. Only the first character of the result is then uppercased, so the rest stays
        // lowercase.
        String.format(
            stringResource(R.string.training_title_format),
            stringForTrainingType(trainingType),
            stringResource(R.string.training_history_workout).lowercase(),
        ).replaceFirstChar { it.uppercase() }
    } ?: stringForSport(type)

    @Composable
    fun titleFor(
        title: String?,
        itemType: TrainingHistoryItemType,
        sportType: SportType,
        type: TrainingType?,
    ) = if (title != null) {
        title
    } else {
        when (itemType) {
            TrainingHistoryItemType.WorkoutPlayer -> stringResource(R.string.training_history_workout_player)
            TrainingHistoryItemType.Workout -> stringResource(R.string.training_history_workout)
            TrainingHistoryItemType.OrganizedRace -> stringResource(R.string.training_history_organized_race)
            TrainingHistoryItemType.OrganizedRide -> stringResource(R.string.training_history_organized_ride)
            // Group and quick rides share one generic ride label.
            TrainingHistoryItemType.GroupRide, TrainingHistoryItemType.QuickRide ->
                stringResource(R.string.training_history_ride)
            TrainingHistoryItemType.ActivityWithoutFeedback, TrainingHistoryItemType.Other ->
                stringForActivity(sportType, type)
        }
    }
}
