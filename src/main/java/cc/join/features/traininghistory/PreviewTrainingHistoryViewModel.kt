/*
 * Fixed singleton view model for previews of a filled history, holding one month with two
 * summaries. The first is a swimming activity with a start time and a score, and the second is a
 * strength workout with neither. The state never changes, it reports a refresh in progress
 * alongside its items, and every event handler and action does nothing.
 */
package cc.join.features.traininghistory

import cc.join.SportType
import cc.join.TrainingDetailId
import cc.join.TrainingHistoryItemType
import cc.join.TrainingType
import cc.join.WorkoutScore
import cc.join.backend.services.TrainingHistoryService
import java.time.LocalDate
import java.time.LocalTime
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

internal object PreviewTrainingHistoryViewModel : TrainingHistoryViewModel() {
    /**
     * The state and listener are built once in private fields, and the overriding getters return
     * them, so each access yields the same instances.
     */
    private val previewState: StateFlow<State> =
        MutableStateFlow(
            State.Success(
                isLoading = false,
                isRefreshing = true,
                hasMore = false,
                items = listOf(
                    TrainingHistoryMonth(
                        date = LocalDate.parse("2012-10-01"),
                        items = listOf(
                            TrainingHistoryService.Summary(
                                TrainingDetailId("a_1"),
                                itemType = TrainingHistoryItemType.ActivityWithoutFeedback,
                                trainingType = TrainingType.ENDURANCE,
                                date = LocalDate.parse("2012-10-10"),
                                startTime = LocalTime.parse("23:10"),
                                title = "Swimming Swimming Swimming Swimming",
                                sportType = SportType.SWIMMING,
                                workoutScore = WorkoutScore(98),
                                durationSeconds = 3600,
                                isFeedbackEditable = true
                            ),
                            TrainingHistoryService.Summary(
                                TrainingDetailId("a_2"),
                                itemType = TrainingHistoryItemType.Workout,
                                trainingType = TrainingType.ENDURANCE,
                                date = LocalDate.parse("2012-10-10"),
                                startTime = null,
                                title = "Strength with a long ellipsized title that doesn't fit",
                                sportType = SportType.STRENGTH,
                                workoutScore = null,
                                durationSeconds = 7200,
                                isFeedbackEditable = true
                            )
                        )
                    )
                )
            )
        )

    private val previewListener: Events = object : Events {
        override fun onActivityClick(detailId: TrainingDetailId) = Unit
        override fun onSubscribeClick() = Unit
        override fun onConnectAccountsClick() = Unit
    }

    override val state: StateFlow<State>
        get() = previewState

    override val events: Events
        get() = previewListener

    override fun loadMore() = Unit
    /**
     * Returns true, but loadMore does nothing here, so the preview never pages.
     */
    override fun canLoadMore(): Boolean = true
    override fun refresh() = Unit
}
