/*
 * Builds the training-history view model from the injected service, subscription provider and
 * listener.
 */
package cc.join.features.traininghistory

import androidx.lifecycle.ViewModel

import cc.join.backend.services.TrainingHistoryService
import cc.join.features.base.ViewModelProviderFactory

class TrainingHistoryViewModelProviderFactory(
    private val trainingHistoryService: TrainingHistoryService,
    private val userSubscriptionStatusProvider: UserSubscriptionStatusProvider,
    private val listener: TrainingHistoryViewModel.Events
) : ViewModelProviderFactory {
    override fun canCreate(modelClass: Class<*>): Boolean {
        // True for TrainingHistoryViewModel itself or any of its supertypes, but not for its
        // subclasses.
        return modelClass.isAssignableFrom(TrainingHistoryViewModel::class.java)
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Ignores modelClass and always returns a new DefaultTrainingHistoryViewModel, cast
        // unchecked to T.
        return DefaultTrainingHistoryViewModel(
            TrainingHistoryProvider(trainingHistoryService = trainingHistoryService),
            userSubscriptionStatusProvider,
            listener
        ) as T
    }
}
