/*
 * Builds the smart training overview view model and its two data providers from injected services.
 * canCreate accepts any requested class to which SmartTrainingOverviewViewModel can be assigned.
 * create then ignores the class and always returns a new DefaultSmartTrainingOverviewViewModel.
 * userStatusProvider, ongoingWorkoutInteractor and menstrualCycleReminderInteractor go both to a
 * data provider and to the view model itself, so these parts share the same instances.
 */
package cc.join.features.smarttraining.overview

import androidx.lifecycle.ViewModel
import cc.join.backend.services.ArticleService
import cc.join.backend.services.KeyActionsService
import cc.join.backend.services.MemberGetMemberService
import cc.join.backend.services.SmartTrainingOverviewService
import cc.join.features.base.ViewModelProviderFactory

class SmartTrainingOverviewViewModelProviderFactory(
    private val smartTrainingOverviewService: SmartTrainingOverviewService,
    private val articleService: ArticleService,
    private val memberGetMemberService: MemberGetMemberService,
    private val userStatusProvider: UserStatusProvider,
    private val ongoingWorkoutInteractor: OngoingWorkoutInteractor,
    private val menstrualCycleReminderInteractor: MenstrualCycleReminderInteractor,
    private val badgeStatusProvider: BadgeStatusProvider,
    private val userProfileProvider: UserProfileProvider,
    private val keyActionsService: KeyActionsService,
    private val notificationPermissionInteractor: NotificationPermissionInteractor,
    private val listener: SmartTrainingOverviewViewModel.Events
) : ViewModelProviderFactory {

    override fun canCreate(modelClass: Class<*>): Boolean =
        modelClass.isAssignableFrom(SmartTrainingOverviewViewModel::class.java)

    /**
     * The cast to T is unchecked, so it only holds for classes that pass canCreate.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Each call builds fresh DefaultOverviewDataProvider and DefaultArticlesDataProvider
        // instances; memberGetMemberService goes to the articles provider and to the view model.
        return DefaultSmartTrainingOverviewViewModel(
            DefaultOverviewDataProvider(
                smartTrainingOverviewService,
                userStatusProvider,
                ongoingWorkoutInteractor,
                menstrualCycleReminderInteractor,
                userProfileProvider,
                keyActionsService
            ),
            DefaultArticlesDataProvider(
                userStatusProvider,
                articleService,
                memberGetMemberService
            ),
            memberGetMemberService,
            ongoingWorkoutInteractor,
            menstrualCycleReminderInteractor,
            badgeStatusProvider,
            userStatusProvider,
            notificationPermissionInteractor,
            listener
        ) as T
    }
}
