/*
 * Drives the plan-detail screen. It asks the data provider first for the plan status and then for
 * the plan around today, and keeps the result in training. Three consumers read that plan together
 * with selectedDayIndex through the interfaces this class implements: the date slider, the
 * two-page top pager and the day-rows list. Every action that changes the plan goes to the data
 * provider, and on success reloadListener reloads the plan and broadcasts
 * "smartTrainingDetailUpdatedLB". A receiver registered in init reloads on broadcasts from
 * feedback flows and pushes; onDestroy must run to remove it and to cancel the coroutine scope.
 * The most recently opened bottom dialog is tracked so that onDestroyView can dismiss it.
 */
package cc.join.join_cycling.classes.sections.smartTraining.detail

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cc.join.backend.ApiResponse
import cc.join.backend.services.AthleticProfileService
import cc.join.backend.services.RunningSettingsService
import cc.join.backend.services.ThirdPartyConnectionsService
import cc.join.SportType
import cc.join.Workout
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.features.workouts.detail.WorkoutDetailFragment
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.helpers.ZendeskChatHelper
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.managers.dataProviders.DefaultSmartTrainingDataProvider
import cc.join.join_cycling.classes.managers.session.SessionManager
import cc.join.join_cycling.classes.models.smartTraining.FeedbackItem
import cc.join.join_cycling.classes.models.smartTraining.SmartTraining
import cc.join.join_cycling.classes.models.smartTraining.SmartTrainingDay
import cc.join.join_cycling.classes.models.smartTraining.SmartTrainingStatus
import cc.join.join_cycling.classes.sections.rides.rideDetail.RideDetailFragment
import cc.join.join_cycling.classes.sections.smartTraining.availability.AvailabilityAdjustOptionsBottomDialog
import cc.join.join_cycling.classes.sections.smartTraining.availability.AvailabilityFragment
import cc.join.join_cycling.classes.sections.smartTraining.detail.adapter.SmartTrainingDetailTopInfoAdapter
import cc.join.join_cycling.classes.sections.smartTraining.detail.adapter.SmartTrainingDetailTopInfoAdapterInterface
import cc.join.join_cycling.classes.sections.smartTraining.detail.pace.PaceExplanationFragment
import cc.join.join_cycling.classes.sections.smartTraining.detail.phases.SmartTrainingPhasesOverviewFragment
import cc.join.join_cycling.classes.sections.smartTraining.feedback.DeleteOptionBottomDialog
import cc.join.join_cycling.classes.sections.smartTraining.feedback.ExternalActivityFeedbackBottomDialog
import cc.join.join_cycling.classes.sections.smartTraining.feedback.FeedbackOptionsBottomDialog
import cc.join.join_cycling.classes.sections.smartTraining.feedback.SkipReasonOptionsBottomDialog
import cc.join.join_cycling.classes.sections.smartTraining.feedback.regularFeedbackActivities.different.performanceTest.PerformanceTestInfoFragment
import cc.join.join_cycling.classes.sections.smartTraining.feedback.helper.FeedbackFlowLauncherHelper
import cc.join.join_cycling.classes.sections.smartTraining.level.LevelAccuracyExplanationFragment
import cc.join.join_cycling.classes.sections.smartTraining.level.LevelCalculationExplanationFragment
import cc.join.join_cycling.classes.sections.smartTraining.level.LevelShareFragment
import cc.join.join_cycling.classes.sections.smartTraining.quickRide.QuickRideFragment
import cc.join.join_cycling.classes.sections.smartTraining.selectWorkout.SelectWorkoutContainerActivity
import cc.join.join_cycling.classes.sections.smartTraining.selectWorkout.SelectWorkoutContainerPresenter
import cc.join.join_cycling.classes.sections.smartTraining.suggestionExplanation.SuggestionExplanationFragment
import cc.join.join_cycling.classes.views.quickRideView.QuickRideView
import cc.join.join_cycling.classes.views.skippedFeedbackView.SkippedFeedbackView
import cc.join.join_cycling.classes.views.smartTrainingDetail.LevelInfoView
import cc.join.join_cycling.classes.views.smartTrainingDetail.TrainingInfoView
import cc.join.join_cycling.classes.views.viewHolders.SmartTrainingDetailActivityViewHolder
import cc.join.join_cycling.classes.views.viewHolders.SmartTrainingDetailPlannedSectionViewHolder
import cc.join.join_cycling.classes.views.viewHolders.sliderViewHolders.DatesSliderViewHolder
import cc.join.join_cycling.classes.views.workoutInfoView.WorkoutInfoView
import cc.join.join_cycling.classes.views.workoutView.WorkoutView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.util.Calendar
import java.util.Locale

/**
 * Logic of the plan detail: loads the training plan around today, feeds the date slider (one cell
 * per plan day), the top pager (training and level pages) and the rows of the selected day, and
 * runs the day actions (replace, shuffle, skip, delete, quick ride, feedback, pause).
 *
 * The five show* flags pick what the screen opens on once the plan is loaded: the day with pending
 * feedback, the last planned workout, the availability screen, the last day with an activity, or
 * the level page.
 */
class SmartTrainingDetailPresenter(
    private val view: SmartTrainingDetailInterface,
    private var showFeedback: Boolean = false,
    private var showLastWorkout: Boolean = false,
    private var showAvailability: Boolean = false,
    private var showLastActivityDay: Boolean = false,
    private var showLevel: Boolean = false,
    private val zendeskChatHelper: ZendeskChatHelper,
    private val smartTrainingDataProvider: DefaultSmartTrainingDataProvider,
    private val sessionManager: SessionManager,
    private val localBroadcastManager: LocalBroadcastManager,
    private val context: Context,
    private val sharedPreferences: SharedPreferences,
    private val athleticProfileService: AthleticProfileService,
    private val thirdPartyConnectionsService: ThirdPartyConnectionsService,
    private val runningSettingsService: RunningSettingsService,
    private val formattedPaceProvider: FormattedPaceProvider,
    private val scope: CoroutineScope = MainScope(),
) : RestorableInterface, SmartTrainingDetailAdapterInterface, SmartTrainingDetailTopInfoAdapterInterface {

    /**
     * The last plan received. It stays null until the first successful request, and that is how
     * the code tells a first load (full loading and error states) from a refresh (inline spinner
     * and error dialog).
     */
    private var training: SmartTraining? = null
    /**
     * Index into training.days. showPlan clamps it because a reloaded plan can have fewer days.
     */
    private var selectedDayIndex = 0
    /**
     * Set when restoreState found a saved day, so that the first plan keeps that selection instead
     * of jumping to today.
     */
    private var selectionRestored = false
    /**
     * Top pager page. showLevel in applyOpeningOptions sets it to 1, the level page.
     */
    private var currentPage = 0
    /**
     * True while the status or plan request is in flight; onStart skips its refresh while it is
     * set.
     */
    private var isLoading = false
    /**
     * Refreshed from the running settings on each resume. It decides whether the replace sheet
     * offers a running workout for a cycling day.
     */
    private var includeRunningWorkouts = false
    /**
     * Holds only the most recently opened bottom dialog, so onDestroyView can dismiss it and it
     * does not outlive the view.
     */
    private var activeDialog: android.app.Dialog? = null

    /**
     * Both adapters call back into this presenter for counts and cells, so after a state change
     * they only need notifyDataSetChanged.
     */
    private val workoutsAdapter = SmartTrainingDetailAdapter(this)
    private val pagerAdapter = SmartTrainingDetailTopInfoAdapter(this)

    private val reloadReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Only the two side-flow actions count as feedback given; the push and readiness
            // broadcasts only reload.
            val feedbackGiven = intent.action == SIDE_FLOW_COMPLETED || intent.action == DETAIL_SIDE_FLOW_COMPLETED
            loadPlan()
            // The saved-feedback snackbar is offered only until the review flag has been written
            // by promptReview.
            if (feedbackGiven && !sharedPreferences.getBoolean(REVIEW_PROMPTED_KEY, false)) {
                view.showSnackbar(context.getString(R.string.smart_training_feedback_saved), PromptReviewSnackbarCallback(this@SmartTrainingDetailPresenter))
            }
        }
    }

    init {
        // One receiver serves all four actions, so onDestroy unregisters it once for all of them.
        listOf(DETAIL_SIDE_FLOW_COMPLETED, SIDE_FLOW_COMPLETED, "newTrainingActivityPushLB", "smartTrainingDetailReadinessChangedLB")
            .forEach { localBroadcastManager.registerReceiver(reloadReceiver, IntentFilter(it)) }
    }

    // region Lifecycle

    fun onViewCreated() {
        view.setupViews()
        // A recreated view over a presenter that still holds a plan redraws it without a network
        // round trip.
        if (training == null) loadPlan() else showPlan()
    }

    fun onStart() {
        // Coming back to the screen refreshes a plan that is already loaded. The first load is
        // left to onViewCreated, and a load already in flight is not started twice.
        if (training != null && !isLoading) loadPlan()
    }

    fun onResume() {
        // Runs on every resume, so a change to the running settings made elsewhere reaches the
        // replace options.
        loadRunningSettings()
    }

    fun onDestroyView() {
        // Dismissing the dialog here keeps it from holding on to a window whose view is gone.
        activeDialog?.dismiss()
        activeDialog = null
        view.clearViews()
    }

    fun onDestroy() {
        // Must run once per presenter: it removes the receiver for all four actions and cancels
        // any running-settings request.
        localBroadcastManager.unregisterReceiver(reloadReceiver)
        scope.cancel()
    }

    override fun saveState(outState: Bundle) {
        // Only the selection is saved; the plan itself is fetched again after recreation.
        outState.putInt(SELECTED_DAY_KEY, selectedDayIndex)
        outState.putInt(CURRENT_PAGE_KEY, currentPage)
    }

    override fun restoreState(savedState: Bundle) {
        selectedDayIndex = savedState.getInt(SELECTED_DAY_KEY, 0)
        // getInt falls back to 0 when the key is missing, so this flag records whether a day was
        // really saved. A saved index of 0 still counts as restored.
        selectionRestored = savedState.containsKey(SELECTED_DAY_KEY)
        currentPage = savedState.getInt(CURRENT_PAGE_KEY, 0)
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int) {
        if (resultCode != Activity.RESULT_OK) return
        // Only the workout-selection and subscription flows change the plan. Any other request
        // code, and any cancelled result, is ignored.
        if (requestCode == SelectWorkoutContainerPresenter.SELECT_WORKOUT_FLOW_REQUEST_CODE || requestCode == SUBSCRIPTION_REQUEST_CODE) {
            loadPlan()
            notifyPlanChanged()
        }
    }

    // endregion

    // region Loading

    /**
     * A user without a goal has no plan: the empty state shows instead of the plan request.
     */
    private fun loadPlan() {
        // Loading starts with a status request; the plan itself is requested only once the status
        // allows it.
        isLoading = true
        // The first load shows the full-screen loading state, while a refresh only shows the
        // inline spinner over the current plan.
        if (training == null) view.showLoadingState() else view.setLoading(true)
        smartTrainingDataProvider.getSmartTrainingStatus(object : OnResponseReceivedListener {
            override fun onResponseReceived(response: Any?, error: RestError?) {
                // Only an explicit hasGoal == false stops here. A failed status call or a response
                // of another type makes the cast yield null, and null == false is false, so the
                // plan is still requested.
                if ((response as? SmartTrainingStatus)?.hasGoal == false) {
                    isLoading = false
                    view.setLoading(false)
                    view.showEmptyState()
                } else {
                    requestPlan()
                }
            }
        })
    }

    private fun requestPlan() {
        // The plan is requested for today's date, formatted by isoDate.
        smartTrainingDataProvider.getSmartTrainingPlan(isoDate(Calendar.getInstance()), object : OnResponseReceivedListener {
            override fun onResponseReceived(response: Any?, error: RestError?) {
                // Loading ends whatever the outcome.
                isLoading = false
                view.setLoading(false)
                val plan = response as? SmartTraining
                if (error != null || plan == null) {
                    // A failure on first load replaces the screen with the error state. A failed
                    // refresh keeps the old plan visible and only shows a dialog.
                    if (training == null) view.showErrorState() else view.showErrorDialog(error?.description)
                    return
                }
                val firstLoad = training == null
                training = plan
                // Without a restored selection, the first plan opens on today's row; later reloads
                // keep whatever day is selected.
                if (firstLoad && !selectionRestored) selectedDayIndex = todayIndex(plan)
                // Runs on every successful response, but it clears its flags after the first call,
                // so later reloads leave the selection and page alone.
                applyOpeningOptions(plan)
                showPlan()
            }
        })
    }

    private fun loadRunningSettings() {
        scope.launch {
            val response = runningSettingsService.fetchSettings()
            // Only a successful response changes the flag; a failure keeps the previous value.
            if (response is ApiResponse.Success) includeRunningWorkouts = IncludeRunningWorkoutsSelector(response.data)
        }
    }

    private fun showPlan() {
        val plan = training ?: return
        // An expired plan, or one with no days, falls back to the empty state.
        if (plan.isExpired == true || plan.days.isEmpty()) {
            view.showEmptyState()
            return
        }
        // Clamps the index. For example, with 7 days a saved index of 9 becomes 6. The empty check
        // above guarantees that size - 1 is at least 0.
        selectedDayIndex = selectedDayIndex.coerceIn(0, plan.days.size - 1)
        view.showContentState()
        view.setPaused(plan.isPaused == true)
        // The bottom layout is hidden for a day with no planned activity.
        if (selectedDay()?.plannedActivity == null) view.hideBottomLayout()
        pagerAdapter.notifyDataSetChanged()
        workoutsAdapter.notifyDataSetChanged()
        view.showSelectedDay(selectedDayIndex)
        // The page from restoreState or applyOpeningOptions is shown again after each redraw.
        view.showPage(currentPage)
    }

    /**
     * The opening options are used once, on the first plan that arrives.
     */
    private fun applyOpeningOptions(plan: SmartTraining) {
        val days = plan.days
        val today = todayIndex(plan)
        // The when takes only the first flag that is true, in this order. For example,
        // showFeedback together with showLevel opens the feedback day and leaves the page
        // unchanged.
        when {
            // indexOfFirst gives -1 when no day has pending feedback; takeIf drops it and the
            // current selection stays.
            showFeedback -> days.indexOfFirst { it.isFeedbackPending == true }.takeIf { it >= 0 }?.let { selectDay(it) }
            // Walks back from today. With today at index 5 and workouts on days 1 and 3, day 3 is
            // chosen; days after today are never picked.
            showLastWorkout -> (today downTo 0).firstOrNull { days[it].plannedActivity?.workoutOverview != null }?.let { selectDay(it) }
            // Same backward walk, looking for the nearest day up to today that has logged feedback
            // items.
            showLastActivityDay -> (today downTo 0).firstOrNull { !days[it].feedbackItems.isNullOrEmpty() }?.let { selectDay(it) }
            showAvailability -> view.pushFragment(AvailabilityFragment.createWeeklyFragment())
            showLevel -> {
                currentPage = 1
                view.showPage(currentPage)
            }
        }
        // All five flags are cleared even when no matching day was found.
        showFeedback = false
        showLastWorkout = false
        showAvailability = false
        showLastActivityDay = false
        showLevel = false
    }

    // endregion

    // region Date slider

    fun getDayCount(): Int = training?.days?.size ?: 0

    /**
     * Entry point for the date slider; the range check lives in selectDay.
     */
    fun setSelectedDayIndex(position: Int) {
        selectDay(position)
    }

    private fun selectDay(position: Int) {
        // Positions out of range are ignored. That includes every position while no plan is
        // loaded, because the count is then 0.
        if (position !in 0 until getDayCount()) return
        val previous = selectedDayIndex
        selectedDayIndex = position
        // Both the old and the new date cells are redrawn because the selected marker
        // (extraVisible) moves from one to the other.
        view.refreshDateCell(previous)
        view.refreshDateCell(position)
        view.showSelectedDay(position)
        if (selectedDay()?.plannedActivity == null) view.hideBottomLayout()
        workoutsAdapter.notifyDataSetChanged()
        // The rows list goes back to the planned section, row 0, for the new day.
        view.scrollToPosition(0)
    }

    fun buildDatesSliderInfo(position: Int): DatesSliderViewHolder.CellInfo? {
        // Returns null for a position past the loaded days or while no plan is loaded.
        val day = training?.days?.getOrNull(position) ?: return null
        val date = day.parseDate()
        return DatesSliderViewHolder.CellInfo().apply {
            // "EEE" gives the short weekday name and "d" the day of the month, both in the device
            // locale. A date that cannot be parsed leaves both null.
            title = date?.let { SimpleDateFormat("EEE", Locale.getDefault()).format(it) }
            subtitle = date?.let { SimpleDateFormat("d", Locale.getDefault()).format(it) }
            extraVisible = position == selectedDayIndex
            // The icon marks days with either pending or logged feedback; when feedback is
            // pending, the pending image is used.
            iconVisible = day.isFeedbackPending == true || !day.feedbackItems.isNullOrEmpty()
            imageResource = if (day.isFeedbackPending == true) R.drawable.D else R.drawable.B
        }
    }

    // endregion

    // region Top pager

    fun getPagerAdapter(): SmartTrainingDetailTopInfoAdapter = pagerAdapter

    fun getCurrentPage(): Int = currentPage

    /**
     * Two pages, training and level, once a plan exists; none before.
     */
    override fun getCount(): Int = if (training == null) 0 else 2

    override fun getTrainingInfo(position: Int): TrainingInfoView.Info? {
        val plan = training ?: return null
        return TrainingInfoView.Info().apply {
            paceImageRes = plan.trainingPace?.iconRes
            paceTextRes = plan.trainingPace?.labelRes
            phaseImageRes = plan.phase?.icon
            phaseTextRes = plan.phase?.title
            // A plan without static data reports 0 total days.
            totalDays = plan.staticData?.totalNrOfDaysToTarget ?: 0
            daysToGoal = plan.daysToTarget
            progress = plan.progress
            shouldAnimate = true
        }
    }

    override fun getLevelInfo(position: Int): LevelInfoView.Info? {
        val plan = training ?: return null
        return LevelInfoView.Info().apply {
            initialLevel = plan.level?.initial
            currentLevel = plan.level?.current
            accuracy = plan.level?.accuracy
            daysRemaining = plan.daysUntilLevelAvailable
        }
    }

    override fun onTrainingPrimaryAction() {
        view.pushFragment(PaceExplanationFragment.newInstance())
    }

    override fun onTrainingSecondaryAction() {
        view.pushFragment(SmartTrainingPhasesOverviewFragment.create())
    }

    override fun onLevelPrimaryAction() {
        view.pushFragment(LevelCalculationExplanationFragment.instantiate())
    }

    override fun onLevelSecondaryAction() {
        // The accuracy explanation is given the same profile and connection services that this
        // presenter holds.
        view.pushFragment(LevelAccuracyExplanationFragment.create(athleticProfileService, thirdPartyConnectionsService))
    }

    override fun onLevelTertiaryAction() {
        // The level page's third action is the same share as the top-level share button.
        onShareClicked()
    }

    // endregion

    // region Day rows

    fun getWorkoutsAdapter(): SmartTrainingDetailAdapter = workoutsAdapter

    private fun selectedDay(): SmartTrainingDay? = training?.days?.getOrNull(selectedDayIndex)

    /**
     * orEmpty turns a missing day or a missing list into no feedback rows.
     */
    private fun dayFeedback(): List<FeedbackItem> = selectedDay()?.feedbackItems.orEmpty()

    /**
     * Row 0 is the planned section; the day's feedback items and then its pending external
     * activities follow as activity rows.
     */
    override fun getItemCount(): Int {
        // Example: a day with 2 feedback items and 1 pending external activity gives 1 + 2 + 1 = 4
        // rows. With no plan or no selected day the list is empty.
        val day = selectedDay() ?: return 0
        return 1 + dayFeedback().size + day.pendingActivities.orEmpty().size
    }

    /**
     * Row 0 is view type 1, the planned section; every other row is type 0, an activity row.
     */
    override fun getItemViewType(position: Int): Int = if (position == 0) 1 else 0

    override fun buildPlannedSectionCell(position: Int): SmartTrainingDetailPlannedSectionViewHolder.CellInfo {
        val day = selectedDay()
        val planned = day?.plannedActivity
        // When there is no plain workout, the workout overview of a performance test is shown
        // instead.
        val workout = planned?.workoutOverview ?: planned?.performanceTest?.workoutOverview
        val quickRide = planned?.quickRide
        // The planned activity counts as done once any feedback item of the day refers to it. This
        // hides the replace and quick-ride edit buttons.
        val done = dayFeedback().any { it.isForPlannedActivity == true }
        return SmartTrainingDetailPlannedSectionViewHolder.CellInfo().apply {
            title = day?.message?.title
            description = day?.message?.text
            subtitle = day?.parseDate()?.let { SimpleDateFormat("EEEE d MMMM", Locale.getDefault()).format(it) }
            // Compared with today's index, which falls back to the last day when today is not in
            // the plan.
            highlighted = selectedDayIndex == training?.let { todayIndex(it) }
            completed = done
            workoutInfoAvailable = planned?.performanceTest != null
            workoutVisible = workout != null
            workoutInfo = workout?.let {
                WorkoutView.Info(
                    name = it.name,
                    sportTypeIcon = null,
                    graphURL = it.imageUrl,
                    graphHeightPx = view.getWorkoutGraphHeight(),
                    formattedDuration = it.formatDuration(),
                    hasBottomButton = false,
                    shouldShowExternalPlatformBadge = it.badgeUrl != null,
                    externalPlatformBadgeUrl = it.badgeUrl,
                    shouldShowReplaceWorkoutButton = !done,
                    shouldShowGraph = it.imageUrl.isNotEmpty(),
                    intensityIcon = null,
                    stressIcon = null,
                )
            }
            // The ride block and the quick-ride block are driven independently by which parts the
            // planned activity has.
            rideVisible = planned?.ride != null
            quickRideVisible = quickRide != null
            quickRideInfo = quickRide?.let {
                QuickRideView.Info().apply {
                    rideTime = it.formatDuration()
                    editButtonVisible = !done
                }
            }
            externalPlatform = planned?.hasExternalLink() == true
            restDay = planned == null
            // Adding a ride is offered on rest days, and on days whose planned activity has no
            // ride activity.
            addRideVisible = planned == null || !planned.hasRideActivity()
            suggestionExplanationWorkout = workout != null && day?.suggestionExplanation != null
            suggestionExplanationRestDay = planned == null && day?.suggestionExplanation != null
            // The explanation title is shown whenever the day carries an explanation, whether or
            // not a workout is planned.
            messageResourceId = if (day?.suggestionExplanation != null) R.string.smart_training_suggestion_explanation_title else null
            // Pending feedback is split three ways: the planned-activity buttons, rest-day
            // feedback, and quick-ride feedback, which can be true together with the first.
            feedbackEnabled = day?.isFeedbackPending == true && planned != null
            restDayFeedback = day?.isFeedbackPending == true && planned == null
            quickRideFeedback = quickRide != null && day?.isFeedbackPending == true
        }
    }

    override fun buildActivityCell(position: Int): SmartTrainingDetailActivityViewHolder.CellInfo {
        val feedback = dayFeedback()
        // Row 1 maps to feedback index 0, and rows past the feedback items map into
        // pendingActivities. For example, with 2 feedback items, row 3 is pending activity 0.
        val index = position - 1
        val cell = SmartTrainingDetailActivityViewHolder.CellInfo()
        cell.addActivityVisible = false
        // Every row except the last gets a separator.
        cell.bottomSeparatorVisible = position < getItemCount() - 1
        if (index < feedback.size) {
            val item = feedback[index]
            // A skipped item shows the skip reason instead of the activity details and is never
            // flagged as the planned activity.
            if (item.status == FeedbackItem.Status.SKIPPED) {
                cell.skippedFeedbackVisible = true
                cell.skippedFeedbackInfo = SkippedFeedbackView.CellInfo().apply {
                    name = item.reason?.label
                    description = item.reason?.description
                }
            } else {
                cell.feedbackInfo = WorkoutInfoView.FeedbackInfo().apply {
                    name = item.sportType?.label ?: "-"
                    duration = item.formatDuration()
                    routeSource = item.source
                    subtitle = item.status?.value ?: "-"
                }
                // Marks finished items that were logged against the planned activity.
                cell.feedbackFlag = item.isForPlannedActivity == true
            }
            cell.feedbackClickListener = View.OnClickListener { openFeedbackItem(item) }
            // The position goes through confirmDeleteActivity to onItemActionConfirmed, which maps
            // it back to feedback index position - 1.
            cell.skippedFeedbackClickListener = View.OnClickListener { showDeleteOption(position) }
        } else {
            // getOrNull keeps an index beyond the list from throwing; the cell then has an empty
            // header and a click that does nothing.
            val activity = selectedDay()?.pendingActivities?.getOrNull(index - feedback.size)
            cell.showHeader = true
            // Label and duration are joined with " · ", and a part that is missing is dropped.
            cell.headerTitle = listOfNotNull(activity?.getSportType()?.label, activity?.formatDuration()).joinToString(" · ")
            cell.addActivityVisible = true
            cell.addActivityTextFlag = activity?.getIsSuggestedForPlannedActivity() == true
            cell.activityClickListener = View.OnClickListener { activity?.let { showExternalActivityOptions(it) } }
        }
        return cell
    }

    override fun openWorkoutDetail() {
        // Uses the same fallback to the performance test's workout as the planned section; with
        // neither, nothing opens.
        val workout = selectedDay()?.plannedActivity?.let { it.workoutOverview ?: it.performanceTest?.workoutOverview } ?: return
        val date = selectedDay()?.date?.let { LocalDate.parse(it) }
        // With the day's date, the detail opens for that day; without a date, the variant without
        // a date is used.
        view.pushFragment(if (date != null) WorkoutDetailFragment.newInstanceForDate(workout.id, date) else WorkoutDetailFragment.newInstance(workout.id))
    }

    override fun onReplaceWorkoutClicked() {
        val planned = selectedDay()?.plannedActivity
        val workout = planned?.workoutOverview
        val options = mutableListOf<ReplaceWorkoutOption>()
        // Shuffle appears only when the planned activity allows it, while choosing a workout and
        // no availability are always offered.
        if (planned?.isShuffleAllowed == true) options += ReplaceWorkoutOption.SHUFFLE_WORKOUT
        options += ReplaceWorkoutOption.CHOOSE_WORKOUT
        // A cycling workout gets a running alternative only when the running settings allow it; a
        // running workout can always be swapped for cycling.
        if (includeRunningWorkouts && workout?.sportType == SportType.CYCLING) options += ReplaceWorkoutOption.GET_RUNNING_WORKOUT
        if (workout?.sportType == SportType.RUNNING) options += ReplaceWorkoutOption.GET_CYCLING_WORKOUT
        // Choosing a performance test is offered only when none is planned yet.
        if (planned?.performanceTest == null) options += ReplaceWorkoutOption.CHOOSE_PERFORMANCE_TEST
        // Revert appears only when the workout was not the suggested one; a selectionType of null
        // gives no revert.
        if (workout?.selectionType != null && workout.selectionType != Workout.SelectionType.SUGGESTED) options += ReplaceWorkoutOption.REVERT_TO_SUGGESTED_WORKOUT
        options += ReplaceWorkoutOption.NO_AVAILABILITY
        // The options are built before this check, so a view that has no host activity shows no
        // sheet.
        val activity = view.getHostActivity() ?: return
        ReplaceWorkoutOptionsBottomDialog(activity).also { dialog ->
            activeDialog = dialog
            // The sheet is dismissed before the option runs, because the option can open another
            // sheet or screen.
            dialog.showOptions(options, R.string.x9) { option ->
                dialog.dismiss()
                onReplaceOptionSelected(option)
            }
            dialog.show()
        }
    }

    private fun onReplaceOptionSelected(option: ReplaceWorkoutOption) {
        // Every option needs the day's date; without it nothing happens.
        val date = selectedDay()?.date ?: return
        when (option) {
            ReplaceWorkoutOption.SHUFFLE_WORKOUT ->
                smartTrainingDataProvider.shuffleWorkout(date, selectedDay()?.plannedActivity?.workoutOverview?.sportType ?: SportType.CYCLING, reloadListener())
            ReplaceWorkoutOption.GET_RUNNING_WORKOUT -> smartTrainingDataProvider.shuffleWorkout(date, SportType.RUNNING, reloadListener())
            ReplaceWorkoutOption.GET_CYCLING_WORKOUT -> smartTrainingDataProvider.shuffleWorkout(date, SportType.CYCLING, reloadListener())
            // Choosing a workout leaves the screen; its result comes back through
            // handleActivityResult.
            ReplaceWorkoutOption.CHOOSE_WORKOUT -> openSelectWorkout(SelectWorkoutContainerPresenter.Companion.ContainerType.DEFAULT)
            ReplaceWorkoutOption.CHOOSE_PERFORMANCE_TEST -> smartTrainingDataProvider.setPerformanceTest(date, reloadListener())
            ReplaceWorkoutOption.REVERT_TO_SUGGESTED_WORKOUT -> smartTrainingDataProvider.revertToSuggestedWorkout(date, reloadListener())
            // No availability does not call the server here but opens the week-or-day choice.
            ReplaceWorkoutOption.NO_AVAILABILITY -> showAvailabilityOptions(date)
        }
    }

    /**
     * The availability change applies to the whole week or to this day only.
     */
    private fun showAvailabilityOptions(date: String) {
        val activity = view.getHostActivity() ?: return
        AvailabilityAdjustOptionsBottomDialog(activity).also { dialog ->
            activeDialog = dialog
            // The first callback is the weekly option and the second the daily one, for this date
            // only.
            dialog.showOptions({
                dialog.dismiss()
                view.pushFragment(AvailabilityFragment.createWeeklyFragment())
            }, {
                dialog.dismiss()
                view.pushFragment(AvailabilityFragment.createDailyFragment(date))
            })
            dialog.show()
        }
    }

    override fun openRideDetail() {
        // Without a ride on the planned activity, the click does nothing.
        selectedDay()?.plannedActivity?.ride?.let { view.pushFragment(RideDetailFragment.newInstance(it)) }
    }

    override fun openSuggestionExplanation() {
        val day = selectedDay() ?: return
        // Both the day and its explanation text must exist before the screen is pushed.
        val description = day.suggestionExplanation ?: return
        view.pushFragment(SuggestionExplanationFragment.create(context.getString(R.string.smart_training_suggestion_explanation_title), description))
    }

    /**
     * The feedback buttons of the planned section.
     */
    override fun onAddActionClicked() {
        val activity = view.getHostActivity() ?: return
        val day = selectedDay() ?: return
        FeedbackOptionsBottomDialog(activity).also { dialog ->
            activeDialog = dialog
            val finished = View.OnClickListener {
                dialog.dismiss()
                // Both feedback choices start a new item (isEditing = false), tied to the planned
                // activity and carrying its workout's sport type.
                openFeedbackItem(FeedbackItem(status = FeedbackItem.Status.DONE, sportType = day.plannedActivity?.workoutOverview?.sportType, isForPlannedActivity = true), isEditing = false)
            }
            val different = View.OnClickListener {
                dialog.dismiss()
                openFeedbackItem(FeedbackItem(status = FeedbackItem.Status.DIFFERENT, sportType = day.plannedActivity?.workoutOverview?.sportType, isForPlannedActivity = true), isEditing = false)
            }
            val skip = View.OnClickListener {
                dialog.dismiss()
                onSkipClicked()
            }
            // Without a plain workout overview, for example a quick-ride day, the sheet offers
            // only finished or skip.
            if (day.plannedActivity?.workoutOverview != null) dialog.showAllOptions(finished, different, skip) else dialog.showFinishedOrSkipOptions(finished, skip)
            dialog.show()
        }
    }

    override fun openPerformanceTestInfo() {
        view.pushFragment(PerformanceTestInfoFragment.newInstance())
    }

    override fun onAddRideOrWorkoutRequested() {
        val activity = view.getHostActivity() ?: return
        AddRideOrWorkoutBottomSheetDialog(activity).also { dialog ->
            activeDialog = dialog
            dialog.showOptions(DismissAndStartRideAction(dialog, this), DismissAndStartWorkoutAction(dialog, this))
            dialog.show()
        }
    }

    override fun onQuickRideClicked() {
        val day = selectedDay() ?: return
        val quickRide = day.plannedActivity?.quickRide
        val rpe = quickRide?.expectedRpe
        val importance = quickRide?.importanceFactor
        // The sheet edits the duration of a logged ride; a new ride needs the full quick-ride screen.
        if (rpe == null || importance == null) {
            openQuickRide()
            return
        }
        val activity = view.getHostActivity() ?: return
        // The day's date is required; a quick ride without a duration is passed 0.
        QuickRideInputBottomDialog(activity, day.date ?: return, quickRide.id, quickRide.duration ?: 0, true,
            object : QuickRideInputBottomDialogListener {
                override fun onQuickRideActionCompleted() {
                    // Once the sheet has saved, the plan reloads and other screens are told of the
                    // change.
                    loadPlan()
                    notifyPlanChanged()
                }
            }, rpe, importance).also {
            activeDialog = it
            it.show()
        }
    }

    override fun openExternalLink() {
        val planned = selectedDay()?.plannedActivity ?: return
        // The workout's external link takes priority over an organized ride's; with neither there
        // is nothing to open.
        val url = planned.workoutOverview?.externalLink?.url ?: planned.organizedRide?.externalLink?.url ?: return
        view.startActivityIfResolvable(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    private fun openSelectWorkout(type: SelectWorkoutContainerPresenter.Companion.ContainerType) {
        val date = selectedDay()?.date ?: return
        val intent = view.createIntent(SelectWorkoutContainerActivity::class.java)
            ?.putExtra(SelectWorkoutContainerPresenter.DATE_KEY, date)
            ?.putExtra(SelectWorkoutContainerPresenter.CONTAINER_TYPE_KEY, type.ordinal) ?: return
        // An OK result comes back through handleActivityResult, which reloads the plan and
        // broadcasts the change.
        view.startActivityForResultIfResolvable(intent, SelectWorkoutContainerPresenter.SELECT_WORKOUT_FLOW_REQUEST_CODE)
    }

    private fun openFeedbackItem(item: FeedbackItem, isEditing: Boolean = true) {
        val date = selectedDay()?.date ?: return
        // Only an existing finished item with a non-negative id opens the feedback detail. New
        // items, other statuses and negative ids go through the regular feedback flow.
        if (isEditing && item.status == FeedbackItem.Status.DONE && item.id.value >= 0) {
            view.openFeedback(item.id, selectedDay()?.plannedActivity?.workoutOverview?.id)
            return
        }
        FeedbackFlowLauncherHelper.openRegularFeedback(date, item, isEditing) { view.startActivityIfResolvable(it) }
    }

    private fun showDeleteOption(position: Int) {
        val activity = view.getHostActivity() ?: return
        DeleteOptionBottomDialog(activity).also { dialog ->
            activeDialog = dialog
            dialog.setupDeleteContent {
                dialog.dismiss()
                // Deleting waits for the view's confirmation, which ends in onItemActionConfirmed.
                view.confirmDeleteActivity(position)
            }
            dialog.show()
        }
    }

    private fun showExternalActivityOptions(activity: cc.join.join_cycling.classes.models.externalActivities.ExternalActivity) {
        val host = view.getHostActivity() ?: return
        ExternalActivityFeedbackBottomDialog(host).also { dialog ->
            activeDialog = dialog
            // The first button starts the feedback flow for the external activity; the second only
            // closes the sheet.
            dialog.setupFeedbackButtons({
                dialog.dismiss()
                FeedbackFlowLauncherHelper.openExternalActivityFeedback(activity) { view.startActivityIfResolvable(it) }
            }, {
                dialog.dismiss()
            })
            dialog.show()
        }
    }

    // endregion

    // region Fragment actions

    /**
     * Confirmed delete of the activity row at position.
     */
    fun onItemActionConfirmed(position: Int) {
        // position is the adapter row, so row 1 is feedback item 0. A row beyond the feedback
        // items, such as a pending activity, is ignored.
        val item = dayFeedback().getOrNull(position - 1) ?: return
        smartTrainingDataProvider.deleteFeedback(item.id, reloadListener())
    }

    fun skipWorkout(reason: FeedbackItem.SkipReason) {
        val date = selectedDay()?.date ?: return
        // The skip reason is saved as the day's feedback, and the plan is then reloaded.
        smartTrainingDataProvider.setOtherFeedback(date, reason, reloadListener())
    }

    fun onSkipClicked() {
        val activity = view.getHostActivity() ?: return
        SkipReasonOptionsBottomDialog(activity).also { dialog ->
            activeDialog = dialog
            fun skip(reason: FeedbackItem.SkipReason) = View.OnClickListener {
                dialog.dismiss()
                // Injured or sick needs a confirmation from the view before the skip is sent; the
                // other reasons are sent at once.
                if (reason == FeedbackItem.SkipReason.INJURED_OR_SICK) view.confirmSkipInjuredOrSick() else skipWorkout(reason)
            }
            // The reasons are passed in the button order the dialog expects: something else,
            // injured or sick, then no time.
            dialog.setupSkipReasonButtons(skip(FeedbackItem.SkipReason.SOMETHING_ELSE), skip(FeedbackItem.SkipReason.INJURED_OR_SICK), skip(FeedbackItem.SkipReason.NO_TIME))
            dialog.show()
        }
    }

    fun onDeletePerformanceTestConfirmed() {
        val date = selectedDay()?.date ?: return
        // The performance test is removed from the selected day, and the plan reloads on success.
        smartTrainingDataProvider.deleteSelectedPerformanceTest(date, reloadListener())
    }

    fun onResetConfirmed() {
        val date = selectedDay()?.date ?: return
        // Reset goes to the same server call as the revert-to-suggested option of the replace
        // sheet.
        smartTrainingDataProvider.revertToSuggestedWorkout(date, reloadListener())
    }

    fun onAddWorkoutConfirmed() {
        openSelectWorkout(SelectWorkoutContainerPresenter.Companion.ContainerType.DEFAULT)
    }

    fun onNetworkErrorCancelled() {
        view.popBackStack()
    }

    fun onNetworkErrorRetried() {
        // Retrying starts again from the status request.
        loadPlan()
    }

    fun onTopActionClicked() {
        view.pushFragment(SmartTrainingPhasesOverviewFragment.create())
    }

    fun onShadeButtonClicked() {
        view.popBackStack()
    }

    /**
     * Pauses a running plan, resumes a paused one.
     */
    fun togglePause() {
        // The state is read before the request, so the success handler flips that value and not
        // whatever the plan holds when the answer arrives.
        val paused = training?.isPaused == true
        val listener = object : OnResponseReceivedListener {
            override fun onResponseReceived(response: Any?, error: RestError?) {
                if (error != null) {
                    view.showErrorDialog(error.description)
                    return
                }
                // The flag is changed locally only after the server accepts. The plan is not
                // reloaded, and the broadcast lets other screens update.
                training?.isPaused = !paused
                view.setPaused(!paused)
                localBroadcastManager.sendBroadcast(Intent("smartTrainingPauseStatusChangedLB"))
            }
        }
        if (paused) smartTrainingDataProvider.resumeTrainingPlan(listener) else smartTrainingDataProvider.pauseTrainingPlan(listener)
    }

    /**
     * Error and empty states: primary retries the load, secondary opens the subscriptions.
     */
    fun onPrimaryButtonClicked() {
        loadPlan()
    }

    fun onSecondaryButtonClicked() {
        // Its OK result reloads through handleActivityResult under SUBSCRIPTION_REQUEST_CODE.
        view.getIntent()?.let { view.startActivityForResultIfResolvable(it, SUBSCRIPTION_REQUEST_CODE) }
    }

    fun onBatteryClicked() {
        view.startActivityIfResolvable(Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS))
    }

    fun onResetPlanClicked() {
        view.confirmReset()
    }

    fun onCancelClicked() {
        // Cancelling the plan goes to the same screen as the secondary button.
        onSecondaryButtonClicked()
    }

    fun onSettingsClicked() {
        view.pushFragment(AvailabilityFragment.createWeeklyFragment())
    }

    fun onShareClicked() {
        // Without a current level there is nothing to share.
        val level = training?.level?.current ?: return
        view.pushFragment(LevelShareFragment.newInstance(level))
    }

    fun onZendeskClicked() {
        zendeskChatHelper.openSupportChat()
    }

    // endregion

    // region Helpers

    private fun reloadListener() = object : OnResponseReceivedListener {
        override fun onResponseReceived(response: Any?, error: RestError?) {
            if (error != null) {
                // A null status code means the request got no HTTP answer and is shown as a
                // network error; server errors show their description.
                if (error.statusCode == null) view.showNetworkError() else view.showErrorDialog(error.description)
                return
            }
            loadPlan()
            // Every successful change reloads the plan here and tells other screens through the
            // broadcast.
            notifyPlanChanged()
        }
    }

    private fun notifyPlanChanged() {
        // Sent after each change that this screen makes itself.
        localBroadcastManager.sendBroadcast(Intent("smartTrainingDetailUpdatedLB"))
    }

    private fun todayIndex(plan: SmartTraining): Int {
        val today = isoDate(Calendar.getInstance())
        val index = plan.days.indexOfFirst { it.date == today }
        // Returns today's row or, when today is not in the plan, the last day; an empty plan gives
        // 0. For example, 7 days without today give 6.
        return if (index >= 0) index else (plan.days.size - 1).coerceAtLeast(0)
    }

    private fun isoDate(calendar: Calendar): String =
        SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.time)

    private fun openSelectWorkoutScreen() {
        // Without an active subscription, the subscription screen opens instead of the workout
        // selection.
        if (!sessionManager.isSubscriptionActive) {
            onSecondaryButtonClicked()
            return
        }
        openSelectWorkout(SelectWorkoutContainerPresenter.Companion.ContainerType.DEFAULT)
    }

    private fun openQuickRide() {
        val day = selectedDay() ?: return
        // A day without a date opens nothing; the quick ride may be null for a new one.
        view.pushFragment(QuickRideFragment.createInstance(day.plannedActivity?.quickRide, day.date ?: return))
    }

    /**
     * Asks once for a store review, after the first feedback snackbar closes.
     */
    private fun promptReview() {
        if (sharedPreferences.getBoolean(REVIEW_PROMPTED_KEY, false)) return
        // The flag is written before the store opens, so the prompt happens at most once, even
        // when no store app resolves the intent.
        sharedPreferences.edit().putBoolean(REVIEW_PROMPTED_KEY, true).apply()
        view.startActivityIfResolvable(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName)))
    }

    // endregion

    companion object {
        /**
         * Keys for the selection and page saved in the instance bundle.
         */
        private const val SELECTED_DAY_KEY = "smartTrainingDetailSelectedDayKey"
        private const val CURRENT_PAGE_KEY = "smartTrainingDetailCurrentPageKey"
        /**
         * SharedPreferences key that is set once the review prompt has run.
         */
        private const val REVIEW_PROMPTED_KEY = "smartTrainingReviewPromptedKey"
        /**
         * Request code under which handleActivityResult reloads after the subscription screen.
         */
        private const val SUBSCRIPTION_REQUEST_CODE = 15555
        /**
         * Actions whose broadcasts count as feedback given in the reload receiver.
         */
        private const val DETAIL_SIDE_FLOW_COMPLETED = "smartTrainingDetailSideFlowCompletedLB"
        private const val SIDE_FLOW_COMPLETED = "smartTrainingSideFlowCompletedLB"

        /**
         * Internal entry points to the private helpers, for types in the module that hold a
         * presenter.
         */
        internal fun openSelectWorkoutScreen(presenter: SmartTrainingDetailPresenter) = presenter.openSelectWorkoutScreen()

        internal fun openQuickRide(presenter: SmartTrainingDetailPresenter) = presenter.openQuickRide()

        internal fun promptReview(presenter: SmartTrainingDetailPresenter) = presenter.promptReview()
    }
}
