/*
 * Tests the training history detail view model against fakes whose detail fetch always fails with
 * 500, so every reload ends in Error for the requested id. The feedback, delete and navigation
 * fakes log into seen. The feedback fake also keeps the onDone callback in a field so the test can
 * run it later. Assertions follow the calls with no looper idling, so the test expects each call's
 * effects to be in place when it returns.
 */
package cc.join.features.traininghistory

import cc.join.TrainingDetailId
import cc.join.WorkoutScore
import cc.join.backend.ApiResponse
import cc.join.backend.services.ActivityDismissService
import cc.join.backend.services.FeedbackTemplateService
import cc.join.backend.services.FeedbackTemplateService.FeedbackTemplate
import cc.join.features.traininghistory.detail.DefaultTrainingHistoryDetailViewModel
import cc.join.features.traininghistory.detail.HistoryDetails
import cc.join.features.traininghistory.detail.TrainingHistoryDetailProvider
import cc.join.features.traininghistory.detail.TrainingHistoryDetailViewModel
import cc.join.features.traininghistory.detail.TrainingHistoryDetailViewModel.State
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TrainingHistoryDetailViewModelTest {

    private val id = TrainingDetailId("d1")
    private val seen = mutableListOf<String>()
    /**
     * Switched to an exception in the first test to check that a failed template lookup raises no
     * event.
     */
    private var template: ApiResponse<FeedbackTemplate> = ApiResponse.Success(FeedbackTemplate("2024-05-01", null, null))
    /**
     * Answer of the delete fake; the second test switches it to a 404 failure.
     */
    private var dismissed: ApiResponse<Unit>? = ApiResponse.Success(Unit)
    /**
     * Holds the callback handed to onFeedbackTemplateSelected; it starts as a no-op.
     */
    private var onDone: () -> Unit = {}

    private val vm = DefaultTrainingHistoryDetailViewModel(
        object : TrainingHistoryDetailProvider {
            override suspend fun fetchDetail(detailId: TrainingDetailId): ApiResponse<HistoryDetails> {
                seen += "fetch ${detailId.value}"
                return ApiResponse.Failure(500, null)
            }
        },
        object : FeedbackTemplateService {
            override suspend fun getFeedbackTemplate(detailId: TrainingDetailId) = template
        },
        object : ActivityDismissService {
            // Logs "delete" before returning the answer, so failed deletes are recorded too.
            override suspend fun deleteActivity(detailId: TrainingDetailId) = dismissed.also { seen += "delete" }
        },
        object : TrainingHistoryDetailViewModel.Events {
            override fun onNavigateBack() { seen += "back" }
            override fun onActivityDeleted() { seen += "dismissed" }
            override fun onScoreSelected(score: WorkoutScore) { seen += "score ${score.value}" }
            override fun onFeedbackTemplateSelected(template: FeedbackTemplate, onDone: () -> Unit) {
                seen += "feedback ${template.date}"
                this@TrainingHistoryDetailViewModelTest.onDone = onDone
            }
            override fun onOpenActivitySource(activitySourceUrl: String) { seen += "open $activitySourceUrl" }
        },
    )

    @Test
    fun feedbackFlowReloadsWhenDoneAndFailuresShowTheErrorState() {
        vm.loadDetails(id)
        assertEquals(State.Error(id), vm.state.value)
        vm.onEditFeedbackClicked(id)
        assertEquals(State.Error(id), vm.state.value) // the state before the flow is restored
        // Running the stored callback triggers a second fetch, which shows up as the second "fetch
        // d1".
        onDone()
        template = ApiResponse.Exception(RuntimeException())
        // With the exception template, this click logs nothing.
        vm.onEditFeedbackClicked(id)
        vm.onWorkoutScoreClicked(WorkoutScore(80))
        vm.onActivitySourceClicked("https://source")
        vm.onBackClicked()
        assertEquals(listOf("fetch d1", "feedback 2024-05-01", "fetch d1", "score 80", "open https://source", "back"), seen)
    }

    @Test
    fun dismissingAnActivityLeavesOnSuccessOnly() {
        // Success fires onActivityDeleted, logged as "dismissed"; the 404 that follows fires
        // nothing.
        vm.onDeleteActivityConfirmed(id)
        dismissed = ApiResponse.Failure(404, null)
        vm.onDeleteActivityConfirmed(id)
        // The state is expected to be Error for this id even though this test never calls
        // loadDetails.
        assertEquals(State.Error(id), vm.state.value)
        assertEquals(listOf("delete", "dismissed", "delete"), seen)
    }
}
