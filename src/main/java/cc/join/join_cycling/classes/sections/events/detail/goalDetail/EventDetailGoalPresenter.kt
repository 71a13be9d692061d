/*
 * Drives an event-goal detail screen toward creating a smart training plan for the shown event.
 * onStart picks a route from the standard-plan flag, the subscription state and the host activity:
 * a confirmation, the subscription screen, a distance picker behind the soft paywall, or the
 * create-training activity started with request code 4382. A result with that code, or a distance
 * broadcast that replays it, leads to a confirmation or auth dialog, then to training creation,
 * tracking and a local broadcast for other screens. The flags set by fetchTrainingStatus steer
 * which dialog is shown, and saveState and restoreState keep them across recreation.
 */
package cc.join.join_cycling.classes.sections.events.detail.goalDetail

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.SpannableString

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.PreferenceManager

import cc.join.analytics.KeyActionCompletedEvents
import cc.join.analytics.KeyActionCompletedKeys
import cc.join.analytics.manager
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.enums.WeekDay
import cc.join.join_cycling.classes.extensions.formatIsoDate
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.managers.dataProviders.DefaultSmartTrainingDataProvider
import cc.join.join_cycling.classes.managers.session.DefaultSessionManager
import cc.join.join_cycling.classes.models.events.Event
import cc.join.join_cycling.classes.models.goals.Goal
import cc.join.join_cycling.classes.models.smartTraining.SmartTrainingStatus
import cc.join.join_cycling.classes.sections.events.detail.base.EventDetailBasePresenter
import cc.join.join_cycling.classes.sections.events.detail.base.EventDetailInterface
import cc.join.join_cycling.classes.sections.events.distance.EventDistanceFragment
import cc.join.join_cycling.classes.sections.smartTraining.create.CreateSmartTrainingContainerActivity
import cc.join.join_cycling.classes.sections.smartTraining.create.CreateSmartTrainingContainerPresenter
import cc.join.join_cycling.classes.sections.smartTraining.detail.phases.SmartTrainingPhasesOverviewFragment
import cc.join.join_cycling.classes.sections.softpaywall.SoftPaywallContainerActivity
import cc.join.join_cycling.classes.sections.subscriptions.SubscriptionsContainerActivity
import cc.join.logging.logger

/**
 * Presents the goal version of the event detail screen; within this class weekDays is only stored,
 * saved and restored, never read for display.
 */
class EventDetailGoalPresenter(
    mInterface: EventDetailInterface,
    event: Event? = null,
    private var weekDays: HashMap<WeekDay, Int>? = null
): EventDetailBasePresenter(mInterface, event) {

    // Properties
    private var currentLevel: Double? = null

    /**
     * Set from the status response; when true and the goal is not the default one,
     * onActivityResult shows the auth dialog instead of a confirmation.
     */
    private var hasOnGoingGoal: Boolean = false
    private var isOnDefaultGoal: Boolean = false

    // Broadcast Receiver
    private var eventDistanceReceiver: BroadcastReceiver? = null

    // EventDetailBasePresenter Functions
    override val placeholder: String
        get() {
            // The create-training host gets its own placeholder text; any other host gets the
            // general goal placeholder.
            return JOINApplication.appContext
                .getString(if (mInterface?.getHostActivity() is CreateSmartTrainingContainerActivity) R.string.event_goal_placeholder_create_training else R.string.event_goal_placeholder)
        }

    override fun onDestroy() {
        // Unregisters any distance receiver so broadcasts are not handled after the screen is gone.
        registerDistanceReceiver(null)
    }

    /**
     * Goal screens report map, distance, favorite, offline and completed states as true whatever
     * the event holds.
     */
    override fun isMapLoaded(): Boolean {
        return true
    }

    override val elevationText: SpannableString get() {
        return formatDistance(tertiaryDistance)
    }

    override val distanceText: SpannableString get() {
        return formatDistance(secondaryDistance)
    }

    override val defaultDistanceText: SpannableString get() {
        return formatDistance(currentLevel)
    }

    override fun isDistanceLoaded(): Boolean {
        return true
    }

    override fun isFavorite(): Boolean {
        return true
    }

    override fun isOffline(): Boolean {
        return true
    }

    override fun isCompleted(): Boolean {
        return true
    }

    /**
     * Paused and loading both hold unless the event is flagged as a user goal; a null event or a
     * null flag counts as not a user goal.
     */
    override fun isPaused(): Boolean {
        return !(event?.isUserGoal == true)
    }

    override fun isLoading(): Boolean {
        return !(event?.isUserGoal == true)
    }

    override fun onStart() {
        // Subscriptions
        if (isStandardPlanCreation) {
            // Standard plan creation finishes through this confirmation callback and returns; the
            // branches below only open the next screen.
            mInterface?.showConfirmation {
                completeStandardPlanCreationAfterConsentReminder()
            }

            return
        }
        else if (!DefaultSessionManager.isSubscriptionActive) {
            // Without an active subscription the subscription screen opens before any paywall
            // check.
            openSubscriptions()
        }
        else if (isSoftPaywallShown) {
            openSoftPaywallPlanCreation()
        }
        else {
            openCreateSmartTraining()
        }
    }

    override fun onStop() {
        // Subscriptions
        if (!DefaultSessionManager.isSubscriptionActive) {
            // Unsubscribed users are sent to subscriptions and no goal is built.
            openSubscriptions()
            return
        }

        // Builds a goal from the event and the current selection; distance and elevation are
        // truncated to Int, so 42.7 becomes 42, and any null part stays null.
        val goal = Goal()
        goal.id = event?.goalId
        goal.startDate = selectedDate?.formatIsoDate
        goal.numDays = event?.numDays
        goal.distance = selectedDistance?.distance?.toInt()
        goal.elevation = selectedDistance?.elevation?.toInt()
        goal.event = event

        val fragment = SmartTrainingPhasesOverviewFragment.createForGoal(goal)
        mInterface?.pushFragment(fragment)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request 4382 with RESULT_OK continues; the distance receiver also calls this with
        // those values and null data.
        if (requestCode != 4382 || resultCode != Activity.RESULT_OK) {
            return
        }

        // Soft paywall, default goal and the plain case all show a confirmation. Only a user whose
        // ongoing goal is not the default one gets the auth dialog. Every path ends in the same
        // completion.
        if (isSoftPaywallShown) {
            mInterface?.showConfirmation {
                completeReversePlanCreationAfterConfirmation()
            }
        }
        else if (isOnDefaultGoal) {
            mInterface?.showConfirmation {
                completeReversePlanCreationAfterConfirmation()
            }
        }
        else if (hasOnGoingGoal) { // User already has a goal
            mInterface?.showAuthDialog {
                completeReversePlanCreationAfterConfirmation()
            }
        }
        else {
            mInterface?.showConfirmation {
                completeReversePlanCreationAfterConfirmation()
            }
        }
    }

    override fun restoreState(savedInstanceState: Bundle) {
        hasOnGoingGoal = savedInstanceState.getBoolean(HasOnGoingGoalKey)
        isOnDefaultGoal = savedInstanceState.getBoolean(IsOnDefaultGoalKey)

        val weekData = savedInstanceState.getSerializable(WeekDaysKey)
        // The cast is guarded only by checking for a HashMap; its key and value types are not
        // verified.
        weekDays = if (weekData is HashMap<*, *>) weekData as HashMap<WeekDay, Int> else null

        // containsKey is checked because getDouble returns 0.0 for a missing key, so an unsaved
        // level stays null instead of becoming zero.
        currentLevel = try {if (savedInstanceState.containsKey(CurrentLevelKey)) savedInstanceState.getDouble(CurrentLevelKey) else null}
        catch (e: Exception) {null}
        super.restoreState(savedInstanceState);
    }

    override fun saveState(bundle: Bundle) {
        super.saveState(bundle)

        // A null level writes no key, which restoreState reads back as null.
        currentLevel?.toDouble()?.let {
            bundle?.putDouble(CurrentLevelKey, it) }

        bundle?.putBoolean(HasOnGoingGoalKey, hasOnGoingGoal)
        bundle?.putBoolean(IsOnDefaultGoalKey, isOnDefaultGoal)

        bundle?.putSerializable(WeekDaysKey, weekDays)
    }

    override fun resetView() {
        super.resetView()
        // With a level already known the empty state shows at once. Otherwise it shows only after
        // a successful status fetch, and a failure is only logged.
        if (mHasCurrentLevel) {
            mInterface?.showEmptyState()
            return
        }

        fetchTrainingStatus({
            mInterface?.showEmptyState()
        }, {
            logger.logWarning("EventDetailGoalPresenter", "Failed to get training status")
        }, { })
    }

    // Goal Functions
    private fun fetchTrainingStatus(onComplete: (SmartTrainingStatus) -> Unit, onFailure: () -> Unit, onFinish: () -> Unit) {
        // A new provider is made for each call. The listener writes currentLevel and both goal
        // flags before onComplete runs, so callbacks see the updated state.
        val dataProvider = DefaultSmartTrainingDataProvider()
        dataProvider.getSmartTrainingStatus(object : OnResponseReceivedListener {
            override fun onResponseReceived(response: Any?, error: RestError?) {
                // Any response that is not a SmartTrainingStatus, null included, counts as
                // failure, and the error argument is not read; onFinish runs after either branch.
                val status = response as? SmartTrainingStatus
                if (status == null) {
                    onFailure()
                }
                else {
                    currentLevel = status.currentLevel
                    // A missing hasGoal counts as having a goal, because null != false is true,
                    // while a missing isOnDefaultGoal counts as false.
                    hasOnGoingGoal = status.hasGoal != false
                    isOnDefaultGoal = status.isOnDefaultGoal == true
                    onComplete(status)
                }

                onFinish()
            }
        })
    }

    // Open Functions
    private fun openSubscriptions() {
        // Nothing opens without a host activity.
        val thisActivity = mInterface?.getHostActivity() ?: return

        val intent = Intent(thisActivity, SubscriptionsContainerActivity::class.java)
        thisActivity.startActivity(intent)
    }

    private fun openSoftPaywallPlanCreation() {
        // With exactly one distance there is nothing to pick, so the confirmation leads straight
        // to plan creation.
        if (event?.distances?.size == 1) {
            mInterface?.showConfirmation {
                completeReversePlanCreationAfterConfirmation()
            }
            return
        }

        // The receiver is registered before the picker is pushed so that its selection broadcast
        // reaches onActivityResult.
        registerDistanceReceiver(EventDistanceBroadcastReceiver())

        // A missing event is replaced by an empty Event for the picker.
        val event = event ?: Event()
        val eventDistances = event.distances
        // indexOf gives -1 when selectedDistance is not in the list; 0 is used only when the event
        // has no distance list.
        val defaultDistance = eventDistances?.indexOf(selectedDistance) ?: 0

        val fragment = EventDistanceFragment.newInstance(event, defaultDistance)
        mInterface?.pushFragment(fragment)
    }

    private fun openCreateSmartTraining() {
        // Nothing starts without an event.
        if (event != null) {
            val gson = GsonHelper.buildSerializerGson()

            var serializedEvent: String? = null
            // If serialization fails, the event extra is null but the activity still starts.
            try { serializedEvent = gson.toJson(event) }
            catch (_: Exception) { }

            val intent = mInterface?.createIntent(CreateSmartTrainingContainerActivity::class.java)
            intent?.putExtra("eventKey", serializedEvent)
            // The ordinal of the from-type is passed so the receiving side can tell this reverse
            // plan flow apart.
            intent?.putExtra("fromTypeKey", CreateSmartTrainingContainerPresenter.FromType.REVERSE_PLAN_CREATION_EVENT_GOAL.ordinal)
            // This 4382 must match the code checked in onActivityResult and replayed by the
            // receiver.
            intent?.let { mInterface?.startActivityForResultIfResolvable(it, 4382) }
        }
    }

    // Intent Functions
    private val isSoftPaywallShown get() = mInterface?.getHostActivity() is SoftPaywallContainerActivity

    /**
     * Any earlier receiver is unregistered before the new one is registered, so at most one
     * listens, and passing null only unregisters. The field is updated even when no context is
     * available.
     */
    private fun registerDistanceReceiver(receiver: BroadcastReceiver?) {
        val appContext = mInterface?.getViewContext()
        if (appContext != null) {
            val localBroadcastManager = LocalBroadcastManager.getInstance(appContext)

            eventDistanceReceiver?.let {
                localBroadcastManager.unregisterReceiver(it) }
            if (receiver != null)  {
                // Listens for the soft paywall's event-selected local broadcast.
                val filter = IntentFilter("softPaywallEventSelectedLB")
                localBroadcastManager.registerReceiver(receiver, filter)
            }
        }

        eventDistanceReceiver = receiver
    }

    /**
     * Replays a successful create-training result whenever a distance is picked; the broadcast's
     * contents are not read.
     */
    private inner class EventDistanceBroadcastReceiver: BroadcastReceiver() {
        override fun onReceive(ctx: Context?, intent: Intent?) {
            onActivityResult(4382, Activity.RESULT_OK, null)
        }
    }

    private val mHasCurrentLevel get() = currentLevel != null

    // Save Training Functions
    private fun completeStandardPlanCreationAfterConsentReminder() {
        // The completion steps run only inside the createSmartTrainingForEvent callback.
        createSmartTrainingForEvent {
            trackChoosePlan()
            resetConnectedAccountScreenShown()

            // Tells listeners that the standard plan is finished, with trainingCreatedKey set to
            // true.
            val mIntent = Intent("standardPlanCreationFinishedLB")
            mIntent.putExtra("trainingCreatedKey", true)

            val appContext = JOINApplication.appContext
            val localBroadcastManager = LocalBroadcastManager.getInstance(appContext)
            localBroadcastManager.sendBroadcast(mIntent)
        }
    }

    private fun completeReversePlanCreationAfterConfirmation() {
        createSmartTrainingForEvent {
            trackChoosePlan()
            resetConnectedAccountScreenShown()

            // The congratulations host takes precedence over the soft paywall when choosing the
            // broadcast action.
            val mIntent = Intent(
                if (isSmartTrainingCongratulationsActivity) "reversePlanCreationChangedGoalFromCongratulationsLB"
                else if (isSoftPaywallShown) "reversePlanCreationFromSoftPaywallLB"
                else "reversePlanCreationChangedGoalFromExploreLB")

            val appContext = JOINApplication.appContext
            val localBroadcastManager = LocalBroadcastManager.getInstance(appContext)
            localBroadcastManager.sendBroadcast(mIntent)

            // Popping to root is skipped on the congratulations host.
            if (!isSmartTrainingCongratulationsActivity) {
                mInterface?.popToRoot()
            }
        }
    }

    private fun resetConnectedAccountScreenShown() {
        /**
         * Reset to false to show connected accounts screen again
         */
        val appContext = JOINApplication.appContext
        // The key includes the current user id, so only that user's flag is cleared.
        PreferenceManager.getDefaultSharedPreferences(appContext).edit()
            .putBoolean(
                "sharedPreferencesConnectedAccountScreenHasBeenShown_${DefaultSessionManager.currentUserId}", false)
            .apply()
    }

    // Analytics Functions
    private fun trackChoosePlan() {
        // Records the choose_plan key action.
        manager.trackEvent(KeyActionCompletedEvents.Completed, KeyActionCompletedKeys.KeyAction to "choose_plan")
    }

    companion object {
        // Key Actions
        private const val WeekDaysKey = "weekDaysKey"
        private const val CurrentLevelKey = "currentLevelKey"
        private const val HasOnGoingGoalKey = "hasOnGoingGoalKey"
        private const val IsOnDefaultGoalKey = "isOnDefaultGoalKey"
    }}
