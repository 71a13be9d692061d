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

/**
 * An object, so every preview shares this one instance. It shows a loaded month with a further
 * fetch still marked in progress.
 */
private object PreviewTrainingHistoryViewModel : TrainingHistoryViewModel() {
    /**
     * One month holds two summaries that cover both variants. The first has a start time and a
     * feedback score. The second has neither and uses a title long enough to be ellipsized.
     */
    private val previewState: StateFlow<State> =
        MutableStateFlow(
            State.Success(
                isFetchingInitial = false,
                isFetchingMore = true,
                hasMore = false,
                months = listOf(
                    TrainingHistoryMonth(
                        month = LocalDate.parse("2012-10-01"),
                        summaries = listOf(
                            TrainingHistoryService.Summary(
                                TrainingDetailId("a_1"),
                                type = TrainingHistoryItemType.ActivityWithoutFeedback,
                                trainingType = TrainingType.ENDURANCE,
                                date = LocalDate.parse("2012-10-10"),
                                startTime = LocalTime.parse("23:10"),
                                title = "Swimming Swimming Swimming Swimming",
                                sportType = SportType.SWIMMING,
                                feedback = WorkoutScore(98),
                                load = 3600,
                                isReferenceTime = true
                            ),
                            TrainingHistoryService.Summary(
                                TrainingDetailId("a_2"),
                                type = TrainingHistoryItemType.Workout,
                                trainingType = TrainingType.ENDURANCE,
                                date = LocalDate.parse("2012-10-10"),
                                startTime = null,
                                title = "Strength with a long ellipsized title that doesn't fit",
                                sportType = SportType.STRENGTH,
                                feedback = null,
                                load = 7200,
                                isReferenceTime = true
                            )
                        )
                    )
                )
            )
        )

    private val previewListener: Events = object : Events {
        override fun onLoadMore() = Unit
        override fun onDetailClick(detailId: TrainingDetailId) = Unit
        override fun onRetry() = Unit
    }

    /**
     * Both getters return the same fields created once with the object, so repeated reads never
     * build a new flow or listener.
     */
    override val state: StateFlow<State>
        get() = previewState

    override val listener: Events
        get() = previewListener

    override fun fetchMore() = Unit
    /**
     * Returns true, but fetchMore does nothing here, so the preview never pages.
     */
    override fun canFetchMore(): Boolean = true
    override fun retry() = Unit
}
