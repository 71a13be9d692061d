/*
 * Defines the abstract contract for the smart training overview screen's view model: observable
 * state flows that a UI reads and handlers it calls for each user action. It holds no logic of its
 * own. The main screen state is a sealed hierarchy with plain outcomes such as loading, error and
 * signed-out, and a LoggedIn branch that splits into active and expired subscriptions sharing
 * profile, key action, trial and error-dialog fields. Articles arrive on a separate flow. The
 * Events interface lists navigation and sharing calls aimed at the host.
 */
package cc.join.features.smarttraining.overview

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.lifecycle.ViewModel
import cc.join.ArticleId
import cc.join.KeyActionType
import cc.join.MenstrualCycle
import cc.join.TrainingReadinessDetails
import java.time.ZonedDateTime
import kotlinx.coroutines.flow.StateFlow

abstract class SmartTrainingOverviewViewModel : ViewModel() {
    /**
     * The UI branches on the subtype. Only the LoggedIn subtypes carry data; every other case is a
     * data object with no fields.
     */
    abstract val state: StateFlow<State>

    /**
     * Kept apart from state, so articles can still be Loading or Error while the main screen is
     * already LoggedIn.
     */
    abstract val articlesState: StateFlow<ArticlesState>

    /** Whether the profile badge shows (pending invites or requests). */
    abstract val profileBadgeState: StateFlow<Boolean>

    /** Whether the notification-permission prompt shows. */
    abstract val notificationPromptState: StateFlow<Boolean>

    abstract fun onSettingsClicked()
    abstract fun onNotificationDismissed()
    abstract fun onOpenTrainingDetail()
    abstract fun onTrainingPlanCompleted()
    abstract fun onUpgradeClicked()
    abstract fun onArticleClicked(articleId: ArticleId)
    abstract fun onDialogDismissed()
    abstract fun onDiscardOngoingWorkout()
    abstract fun onEnableMenstrualCycleClicked()
    abstract fun onSignInClicked()
    abstract fun onInvalidAccessToken()
    /**
     * Takes both the position and the type, matching Events.onKeyActionClicked, so an
     * implementation can pass both through unchanged.
     */
    abstract fun onKeyActionClicked(keyActionPosition: Int, keyActionType: KeyActionType)
    abstract fun onMenstrualCycleSelected(menstrualCycle: MenstrualCycle)
    abstract fun onMenstrualReminderDismissed()
    /**
     * The argument's type matches MemberGetMember.inviteLinkMessage, and the next handler's url
     * matches moreInfoUrl.
     */
    abstract fun onMgmActionClick(inviteLinkMessage: String)
    abstract fun onMemberGetMemberClicked(url: String)
    abstract fun onGiveFeedbackClicked()
    abstract fun onReadinessDetailsClicked(trainingReadinessDetails: TrainingReadinessDetails)
    abstract fun onRequestNotificationPermission()
    abstract fun onResumeWorkoutClicked()
    abstract fun onRetryPressed()

    sealed class State {
        data object Loading : State()

        data object Error : State()

        data object NotLoggedIn : State()

        data object InvalidAccessToken : State()
        data object TrainingPlanCompleted : State()

        // Declares the fields both subscription variants share, so UI code can read them without
        // checking which subtype it has.
        sealed class LoggedIn : State() {
            abstract val profileImageUrl: String?

            abstract val userInitials: String?

            abstract val keyActions: List<KeyAction>

            abstract val trialStatus: TrialStatus

            abstract val isThereAnOngoingWorkout: Boolean

            abstract val isEligibleForMenstrualReminder: Boolean

            /**
             * A composable lambda lets the message text be built inside composition. Being
             * nullable, the field can also carry no message.
             */
            abstract val errorDialogMessage: @Composable (() -> String)?

            @Immutable
            data class ActiveSubscription(
                val goalName: String,
                val menstrualCycle: MenstrualCycle?,
                val progress: Int,
                val dayRemaining: Int,
                val totalDaysOfPlan: Int,
                val trainingReadinessDetails: TrainingReadinessDetails?,
                val workoutTitle: String?,
                val isFeedbackPending: Boolean,
                val isPaused: Boolean,
                val isDefaultPlan: Boolean,
                override val profileImageUrl: String?,
                override val userInitials: String?,
                override val keyActions: List<KeyAction>,
                override val trialStatus: TrialStatus,
                override val isThereAnOngoingWorkout: Boolean,
                override val isEligibleForMenstrualReminder: Boolean,
                override val errorDialogMessage: @Composable (() -> String)?,
            ) : LoggedIn()

            /**
             * Takes only the shared fields as constructor parameters. The ongoing-workout and
             * menstrual-reminder flags are fixed in the class body.
             */
            @Immutable
            data class ExpiredSubscription(
                override val profileImageUrl: String?,
                override val userInitials: String?,
                override val keyActions: List<KeyAction>,
                override val trialStatus: TrialStatus,
                override val errorDialogMessage: @Composable (() -> String)?,
            ) : LoggedIn() {
                // Declared in the body rather than the constructor, so this value is left out of
                // the data class's equals, hashCode, copy and toString. It is always false for an
                // expired subscription.
                override val isThereAnOngoingWorkout: Boolean = false

                override val isEligibleForMenstrualReminder: Boolean = false
            }
        }
    }

    /**
     * Only DaysLeft carries data. For example, DaysLeft(3) holds a count of 3, while Expired and
     * Unknown are separate cases with no count.
     */
    sealed class TrialStatus {
        data object Unknown : TrialStatus()
        data object Subscribed : TrialStatus()
        data class DaysLeft(val days: Int) : TrialStatus()
        data object Expired : TrialStatus()
    }

    sealed class ArticlesState {
        data object Loading : ArticlesState()

        data object Error : ArticlesState()

        /**
         * memberGetMember is nullable, so Success can hold the article list with no invite
         * section.
         */
        data class Success(
            val articles: List<Article>,
            val memberGetMember: MemberGetMember?,
        ) : ArticlesState()
    }

    data class Article(
        val id: ArticleId,
        val title: String,
        val publishZonedDateTime: ZonedDateTime,
        val highlightedImageUrl: String,
        val teaserMarkdown: String,
    )

    data class MemberGetMember(
        val title: String,
        val description: String,
        val inviteButton: String,
        val inviteLinkMessage: String,
        val moreInfoButton: String,
        val moreInfoUrl: String,
    )

    /**
     * isCompleted is set for each action separately, so the list can mix done and pending actions.
     */
    data class KeyAction(
        val keyActionTitle: String,
        val isCompleted: Boolean,
        val keyAction: KeyActionType,
    )

    /**
     * Callbacks to the host, handed in through the factory.
     */
    interface Events {
        fun onLogout()

        fun onGiveFeedbackClicked()

        fun onSettingsClicked()

        fun onArticleClicked(articleId: ArticleId)

        fun onKeyActionClicked(keyActionPosition: Int, keyAction: KeyActionType)

        fun onMenstrualCycleSelected(menstrualCycle: MenstrualCycle)

        fun onReadinessDetailsClicked(trainingReadinessDetails: TrainingReadinessDetails)

        fun onOpenWebPage(url: String)

        fun onTrainingPlanCompleted()

        fun onInviteClicked()

        /**
         * Takes the invite link text, while onInviteClicked above takes no argument.
         */
        fun onInviteLinkShared(inviteLink: String)

        fun onUpgradeClicked()

        fun onResumeWorkoutClicked()

        fun onOpenTrainingDetail()
    }
}
