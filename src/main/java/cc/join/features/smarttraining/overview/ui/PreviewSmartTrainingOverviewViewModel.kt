/*
 * Implements SmartTrainingOverviewViewModel with fixed data. The readiness and articles states
 * passed to the constructor are exposed through StateFlows that nothing ever updates, and every
 * user action is an empty function. Because each flow keeps its first value, any screen that
 * collects them renders one unchanging configuration.
 */
package cc.join.features.smarttraining.overview.ui

import cc.join.ArticleId
import cc.join.KeyActionType
import cc.join.MenstrualCycle
import cc.join.TrainingReadinessDetails
import cc.join.features.smarttraining.overview.SmartTrainingOverviewViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The constructor values only seed the two flows below. Inside a property initializer, the name
 * articlesState refers to the constructor parameter, not to the overriding property of the same
 * name.
 */
private class PreviewSmartTrainingOverviewViewModel(
    value: SmartTrainingOverviewViewModel.State,
    articlesState: SmartTrainingOverviewViewModel.ArticlesState,
) : SmartTrainingOverviewViewModel() {
    override fun onUpgradeClicked() {
    }

    /**
     * notificationPromptState and profileBadgeState are the same constants for every instance. Only
     * readiness and articles vary, through the constructor.
     */
    override val notificationPromptState: StateFlow<Boolean> = MutableStateFlow(false)

    override val profileBadgeState: StateFlow<Boolean> = MutableStateFlow(true)

    /**
     * The declared type is StateFlow, so callers cannot emit through it, and no method here sets a
     * new value. The state seen first therefore stays the same.
     */
    override val trainingReadinessState: StateFlow<State> =
        MutableStateFlow(value)

    override val articlesState: StateFlow<ArticlesState> =
        MutableStateFlow(articlesState)

    /**
     * Every handler from here to the end of the class is empty. Clicks, refreshes and lifecycle
     * calls such as onStart leave every flow unchanged.
     */
    override fun onMemberGetMemberClicked(url: String) {}

    override fun onKeyActionClicked(keyActionPosition: Int, keyActionType: KeyActionType) {}

    override fun onOpenTrainingDetail() {}

    override fun onArticleClicked(articleId: ArticleId) {}

    override fun onNotificationDismissed() {}

    override fun onStart() {}

    override fun onRefresh() {}

    override fun onLoginClicked() {}

    override fun onSignInClicked() {}

    override fun onErrorDismissed() {}

    override fun onMenstrualCycleSelected(menstrualCycle: MenstrualCycle) {}

    override fun onFeedbackClicked() {}

    override fun onWorkoutSelected(inviteLinkMessage: String) {}

    override fun onGiveFeedbackClicked() {}

    override fun onReadinessDetailsClicked(trainingReadinessDetails: TrainingReadinessDetails) {}
    override fun onRequestNotificationPermission() {}

    override fun onResumeWorkoutClicked() {}

    override fun onTrainingPlanCompleted() { /* no-op in previews */
    }

    override fun onSettingsClicked() {}

    override fun onCloseClicked() { /* no-op in previews */
    }
}
