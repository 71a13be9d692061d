/*
 * Supplies a training history detail view model to the shared factory mechanism. canCreate reports
 * whether a requested class can be served. create then builds the default implementation, wiring a
 * new detail provider over the detail service together with the feedback, dismiss and event
 * dependencies held from construction.
 */
package cc.join.features.traininghistory.detail

import androidx.lifecycle.ViewModel

import cc.join.backend.services.ActivityDismissService
import cc.join.backend.services.FeedbackTemplateService
import cc.join.backend.services.TrainingHistoryDetailService
import cc.join.features.base.ViewModelProviderFactory

class TrainingHistoryDetailViewModelProviderFactory(
    private val trainingHistoryDetailService: TrainingHistoryDetailService,
    private val feedbackTemplateService: FeedbackTemplateService,
    private val activityDismissService: ActivityDismissService,
    private val listener: TrainingHistoryDetailViewModel.Events
) : ViewModelProviderFactory {

    override fun canCreate(modelClass: Class<*>): Boolean {
        // True when modelClass is TrainingHistoryDetailViewModel or one of its supertypes; for
        // example, ViewModel::class.java gives true, while an unrelated view model class gives
        // false.
        return modelClass.isAssignableFrom(TrainingHistoryDetailViewModel::class.java)
    }

    /**
     * Each call builds a new view model and a new provider whatever class is passed. The cast to T
     * is unchecked because T is erased at runtime.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return DefaultTrainingHistoryDetailViewModel(
            trainingHistoryDetailProvider = DefaultTrainingHistoryDetailProvider(
                trainingHistoryDetailService = trainingHistoryDetailService
            ),
            feedbackTemplateService = feedbackTemplateService,
            activityDismissService = activityDismissService,
            listener = listener
        ) as T
    }
}
