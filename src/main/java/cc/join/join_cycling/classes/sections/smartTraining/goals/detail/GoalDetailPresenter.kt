/*
 * Drives a goal detail screen by holding an editable copy of a goal and its start date, converting
 * the user's input into stored values, checking that input by goal type and then sending the user
 * into one of several plan-creation paths. The view reports each edit through setDate,
 * setDistance, setElevation or setSessionCount. Each of these updates the goal copy and
 * re-evaluates isReadyToSave to enable the confirm and primary buttons. The checks run once the
 * keyboard closes, and then either push a phases fragment or, depending on the host activity,
 * confirm plan creation, open subscriptions or start a reverse-creation activity whose result
 * comes back through handleActivityResult. Saving sends the goal through the data provider and
 * announces completion by local broadcast, and the goal, date and flags survive recreation through
 * saveState and restoreState.
 */
package cc.join.join_cycling.classes.sections.smartTraining.goals.detail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.PreferenceManager
import cc.join.GoalType
import cc.join.analytics.KeyActionCompletedEvents
import cc.join.analytics.KeyActionCompletedKeys
import cc.join.analytics.manager
import cc.join.features.base.OnKeyboardClosedListener
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.getJoinApplicationFromActivity
import cc.join.join_cycling.classes.enums.WeekDay
import cc.join.join_cycling.classes.extensions.formatIsoDate
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.managers.dataProviders.DefaultSmartTrainingDataProvider
import cc.join.join_cycling.classes.managers.session.DefaultSessionManager
import cc.join.join_cycling.classes.models.goals.Goal
import cc.join.join_cycling.classes.models.smartTraining.SmartTrainingStatus
import cc.join.join_cycling.classes.sections.events.overview.DefaultInitialCountryFilterProvider
import cc.join.join_cycling.classes.sections.smartTraining.congratulations.SmartTrainingCongratulationsContainerActivity
import cc.join.join_cycling.classes.sections.smartTraining.create.CreateSmartTrainingContainerActivity
import cc.join.join_cycling.classes.sections.smartTraining.create.CreateSmartTrainingContainerPresenter
import cc.join.join_cycling.classes.sections.smartTraining.detail.phases.SmartTrainingPhasesOverviewFragment
import cc.join.join_cycling.classes.sections.smartTraining.goals.overview.DefaultGoalsOverviewProvider
import cc.join.join_cycling.classes.sections.smartTraining.goals.overview.GoalsOverviewFragment
import cc.join.join_cycling.classes.sections.softpaywall.SoftPaywallContainerActivity
import cc.join.join_cycling.classes.sections.subscriptions.SubscriptionsContainerActivity
import cc.join.join_cycling.classes.utils.FormatUtils
import cc.join.join_cycling.classes.utils.UnitType
import cc.join.logging.logger
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Open so that subclasses can override isAvailable, isVisible, isActive, isPreview and
 * onSecondaryClicked. The defaults report available, visible and active, not a preview, and the
 * secondary action does nothing.
 */
open class GoalDetailPresenter(
    mInterface: GoalDetailInterface,
    goal: Goal? = null,
    weekDays: HashMap<WeekDay, Int>? = null
) : RestorableInterface {
    /**
     * All UI work and navigation go through this interface, and the presenter holds no Android
     * views of its own.
     */
    private val view: GoalDetailInterface = mInterface
    /**
     * Every setter edits this object, and saveGoal later reads its fields one by one to build the
     * request.
     */
    private var goal: Goal?
    private var date: Date?
    open fun isAvailable() = true
    open fun isVisible() = true
    open fun isActive() = true
    open fun isPreview() = false

    /**
     * Only the setters set this to true, and restoreState reloads it from the bundle. handleBack
     * uses it to choose between an exit confirmation and a plain pop.
     */
    private var dataChanged: Boolean
    private var weekDays: HashMap<WeekDay, Int>?
    private var hasOnGoingGoal: Boolean
    /**
     * This flag and hasOnGoingGoal both start false and are filled in by the status request in
     * onViewCreated. Until that request answers, handleActivityResult treats the user as having no
     * ongoing goal and no default goal.
     */
    private var onDefaultGoal: Boolean

    init {
        this.weekDays = weekDays
        this.dataChanged = false
        this.hasOnGoingGoal = false
        this.onDefaultGoal = false

        // Edits go to this copy rather than to the instance the caller passed in.
        this.goal = goal?.copy()
        this.date = null

        // The start date is parsed only when the goal has one, so a new goal starts with no date
        // and an empty date field.
        if (this.goal?.startDate != null) {
            val sdfPattern = "yyyy-MM-dd"
            val sdfDateFormat: DateFormat = SimpleDateFormat(sdfPattern, Locale.getDefault())
            var dateTime: Date? = null
            try {
                // The yyyy-MM-dd pattern has no time part, so the result is local midnight of that
                // day. A string that fails to parse leaves date null, as if none had been set.
                dateTime = sdfDateFormat.parse(this.goal!!.startDate!!)
            } catch (_: Exception) {

            }

            this.date = dateTime
        }
    }

    /**
     * Runs the same checks as onContinueClicked but with isStartButton false, so a valid form goes
     * to setGoalBasedOnFlows instead of pushing the phases overview.
     */
    fun checkFieldsAndContinue() {
        checkFieldsAndProcess()
    }

    /**
     * This is one calendar year after minDate, which is based on the current time, not on the
     * chosen date.
     */
    val maxDate: Long
        get() {
            val calendar = Calendar.getInstance()
            val tz: TimeZone = TimeZone.getDefault()
            calendar.timeZone = tz

            // Counting starts from minDate, so the result is the same day and rounded time one
            // year on, regardless of any date already picked.
            calendar.timeInMillis = minDate

            calendar.add(Calendar.YEAR, 1)

            return calendar.timeInMillis
        }

    /**
     * Prefills the picker with the chosen date, or with today when none is set. The month is
     * zero-based, as Calendar.MONTH returns it, and setDate expects the same.
     */
    fun openDatePicker() {
        var mYear = 0
        var mMonth = 0
        var mDay = 0

        val c = Calendar.getInstance()
        mYear = c.get(Calendar.YEAR)
        mMonth = c.get(Calendar.MONTH)
        mDay = c.get(Calendar.DAY_OF_MONTH)

        if (date != null) {
            val dc = Calendar.getInstance()
            val tz: TimeZone = TimeZone.getDefault()
            dc.timeZone = tz

            dc.timeInMillis = date!!.time
            mYear = dc.get(Calendar.YEAR)
            mMonth = dc.get(Calendar.MONTH)
            mDay = dc.get(Calendar.DAY_OF_MONTH)
        }

        view.showDatePicker(mDay, mMonth, mYear)
    }

    fun onContinueClicked() {
        // Without an active subscription the user goes to subscriptions before any field is
        // checked.
        if (!DefaultSessionManager.isSubscriptionActive) {
            openSubscriptions()
            return
        }
        // On this path a valid form pushes the phases overview and does not save the goal.
        checkFieldsAndProcess(true)
    }

    /**
     * isFromOtherFlow is true when the host is neither a standard plan creation activity nor the
     * congratulations activity, so the soft paywall and every other host get the first label.
     */
    val actionLabel: String
        get() = if (isFromOtherFlow)
            JOINApplication.appContext.getString(R.string.R0)
        else 
            JOINApplication.appContext.getString(R.string.C0)

    private val elevationUnit: String
        get() = FormatUtils.unitLabel(UnitType.ELEVATION)

    private val distanceUnit: String
        get() = FormatUtils.unitLabel(UnitType.DISTANCE)

    /**
     * Types other than TYPE1 and TYPE5, including a null goal, get an extra trailing string after
     * the unit label.
     */
    val elevationTitle: String
        get() = if (!isType1OrType5())
            String.format("%s %s %s", JOINApplication.appContext.getString(R.string.Z0), elevationUnit, JOINApplication.appContext.getString(R.string.e1))
        else 
            String.format("%s %s", JOINApplication.appContext.getString(R.string.Z0), elevationUnit)

    val elevationSubtitle: String
        get() = if (!isType1OrType5())
            JOINApplication.appContext.getString(R.string.Y0) + " " + elevationUnit + " " + JOINApplication.appContext.getString(R.string.e1)
        else 
            JOINApplication.appContext.getString(R.string.Y0) + " " + elevationUnit

    val distanceTitle: String
        get() = String.format("%s %s", JOINApplication.appContext.getString(R.string.l1), distanceUnit)

    val distanceSubtitle: String
        get() = JOINApplication.appContext.getString(R.string.k1) + " " + distanceUnit

    /**
     * Read as stored: unlike distance and elevation, it has no unit conversion.
     */
    private val sessionCount: Int?
        get() = goal?.numDays

    /**
     * In imperial the stored value (km; FormatUtils converts from metres) is converted and
     * truncated, and a null distance becomes 0. So this is null only in metric, which is why
     * callers test both null and 0.
     */
    val distance: Int?
        get() = if (isImperial)
            FormatUtils.toDisplayUnit((goal?.distance?.toDouble() ?: 0.0) * 1000, UnitType.DISTANCE).toInt()
        else
            goal?.distance

    /**
     * Follows the distance pattern but without the factor of 1000. The stored value goes straight
     * to toDisplayUnit, and imperial turns a null into 0.
     */
    val elevation: Int?
        get() = if (isImperial)
            FormatUtils.toDisplayUnit(goal?.elevation?.toDouble() ?: 0.0, UnitType.ELEVATION).toInt()
        else
            goal?.elevation

    /**
     * Zero is shown like a missing value, as an empty text. The distance and elevation texts below
     * use the same rule.
     */
    val sessionCountText: String
        get() {
            return if (sessionCount != null && sessionCount != 0)
                "${sessionCount}"
            else
                ""
        }

    val distanceText: String
        get() {
            return if (distance != null && distance != 0)
                "${distance}"
            else
                ""
        }

    val elevationText: String
        get() {
            return if (elevation != null && elevation != 0)
                "${elevation}"
            else
                ""
        }

    val formattedDate: String
        get() {
            return if (date != null) {
                val myFormat = "ddMMMMyyyy"
                // Lets the locale order the day, full month name and year, for example month first
                // or day first depending on the default locale.
                val dateFormat = android.text.format.DateFormat.getBestDateTimePattern(Locale.getDefault(), myFormat)

                val sdf = SimpleDateFormat(dateFormat, Locale.getDefault())
                val tz: TimeZone = TimeZone.getDefault()
                sdf.timeZone = tz
                sdf.format(date!!)
            } else {
                ""
            }
        }

    val dateTitle: String
        get() = JOINApplication.appContext.getString(if (goal?.type == GoalType.TYPE5) R.string.Y2 else R.string.F2) 
        
    val dateSubtitle: String
        get() = JOINApplication.appContext.getString(if (goal?.type == GoalType.TYPE3) R.string.X2 else R.string.E2) 
    
    val goalDescription: String?
        get() = goal?.description 

    val goalName: String?
        get() = goal?.name

    /**
     * Shows a dash when there is no goal.
     */
    val trainingPeriodText: String
        get() = goal?.formatTrainingPeriod() ?: "-"

    val minDate: Long
        get() {
            val calendar = Calendar.getInstance()
            val tz: TimeZone = TimeZone.getDefault()
            calendar.timeZone = tz

            // Rounds up to the next quarter hour and keeps the seconds. For example, 10:07:42
            // gives 15 − 7 = 8 minutes and becomes 10:15:42. At 10:15 the shift is a full 15
            // minutes, giving 10:30, so the result is later than the current time by up to 15
            // minutes.
            calendar.timeInMillis = calendar.timeInMillis + TimeUnit.MINUTES.toMillis((15 - calendar.get(Calendar.MINUTE) % 15).toLong())
            return calendar.timeInMillis
        }

    private fun checkFieldsAndProcess(isStartButton: Boolean = false) {
        // Only a listener is registered here, and the checks run when the view reports the
        // keyboard closed, so the last typed value has reached its setter. The checks run in the
        // order date, session count, distance, elevation, and the first failure shows its message
        // and stops.
        view.setOnKeyboardClosedListener(object : OnKeyboardClosedListener {
            override fun onKeyboardClosed() {
                if (isDatedGoalType()) {
                    if (getDate() == null) {
                        view.showDateMissing()
                        return
                    }

                    // Validate date is not in the past
                    val selectedDate = getDate() ?: Date()
                    // The comparison is to the millisecond. A day picked through setDate carries
                    // now plus up to 15 minutes, so picking today passes. A date parsed from
                    // startDate is midnight, so an unchanged start date of today fails here.
                    val diff = selectedDate.time - Date().time
                    if (diff < 0) {
                        view.showError(JOINApplication.appContext.getString(R.string.v1))
                        return
                    }
                }

                if (isType5Goal()) {
                    // The count must be present and greater than 1. A value of 0 or 1 gets the
                    // count error, not the missing message.
                    if (sessionCount == null) {
                        view.showNumDaysMissing()
                        return
                    } else if (!hasMultipleSessions()) {
                        view.showNumDaysError(JOINApplication.appContext.getString(R.string.d3))
                        return
                    }
                }

                if (isDistanceGoalType()) {
                    if (distance == null || distance == 0) {
                        view.showDistanceMissing()
                        return
                    } else if (!isType5 && !isDistanceValid()) {
                        view.showDistanceError(JOINApplication.appContext.getString(if (isImperial) R.string.S9 else R.string.U9))
                        return
                    }
                }

                if (isElevationGoalType()) {
                    // Only TYPE1 and TYPE5 require an elevation. For TYPE2 a null elevation
                    // reaches the range check, which accepts null, and an elevation of 0 passes
                    // for every type.
                    if (isType1OrType5() && elevation == null) {
                        view.showElevationMissing()
                        return
                    } else if (!isType5 && !isElevationValid()) {
                        view.showElevationError(JOINApplication.appContext.getString(if (isImperial) R.string.T9 else R.string.V9))
                        return
                    }
                }

                if (isStartButton) {
                    // The empty Goal() fallback means the fragment factory gets a goal even when
                    // the presenter was built without one.
                    val fragment = SmartTrainingPhasesOverviewFragment.createForGoal(goal ?: Goal())
                    view.pushFragment(fragment)
                } else {
                    setGoalBasedOnFlows()
                }
            }
        })
    }

    private fun setGoalBasedOnFlows() {
        // Order matters here. A standard plan creation host goes straight to the save confirmation
        // without a subscription check, while every other host is checked for a subscription
        // before the soft paywall or reverse creation.
        when {
            isFromStandardPlanCreation -> view.confirmPlanCreation(::completeStandardPlanCreation)
            !DefaultSessionManager.isSubscriptionActive -> openSubscriptions()
            isFromSoftPaywall -> openSoftPaywallPlanCreation()
            else -> startReversePlanCreation()
        }
    }

    private fun openSoftPaywallPlanCreation() {
        view.confirmPlanCreation(::completeReversePlanCreation)
    }

    private fun openSubscriptions() {
        // Does nothing when the view has no host activity.
        view.getHostActivity()?.let { activity ->
            val intent = Intent(activity, SubscriptionsContainerActivity::class.java)
            activity.startActivity(intent)
        }
    }

    private fun startReversePlanCreation() {
        val intent = view.createIntent(CreateSmartTrainingContainerActivity::class.java)
        // The creation activity receives the enum's ordinal, so reordering FromType changes the
        // value sent. When the view returns no intent, nothing starts.
        intent?.putExtra("fromTypeKey", CreateSmartTrainingContainerPresenter.FromType.REVERSE_PLAN_CREATION_REGULAR_GOAL.ordinal)

        // RESULT_OK from this activity comes back through handleActivityResult under the same
        // request code.
        intent?.let { view.startActivityForResultIfResolvable(it, REQUEST_GOAL_DETAILS_CREATION) }
    }

    fun handleBack() {
        // Any edit, even one later undone, leads to the exit confirmation.
        if (dataChanged)
            view.showExitConfirmation()
        else
            view.popBackStack()
    }

    fun closeView() {
        view.clearViews()
    }

    fun setupView() {
        // Forwards four view steps in this fixed order, with populateFields last, after the
        // listeners are bound.
        view.applyLightStatusBar()
        view.showContent()
        view.bindListeners()
        view.populateFields()
    }

    open fun onSecondaryClicked() {

    }

    private val isImperial: Boolean
        get() = !FormatUtils.isMetric()

    private fun isDistanceValid(): Boolean {
        return if (isImperial)
            isDistanceValidImperial()
        else
            isDistanceValidMetric()
    }

    private fun isElevationValid(): Boolean {
        return if (isImperial)
            isElevationValidImperial()
        else
            isElevationValidMetric()
    }

    private fun isElevationValidMetric(): Boolean {
        return if (elevation != null) {
            // The metric range is 0 to 20000 inclusive. A null is accepted here because the
            // missing case is handled in checkFieldsAndProcess.
            val elevationValid = (elevation ?: 0) in 0..20000
            elevationValid
        } else {
            true
        }
    }

    private fun isElevationValidImperial(): Boolean {
        return if (elevation != null) {
            // The imperial range is 0 to 65616 inclusive, and a null is again accepted.
            val elevationValid = (elevation ?: 0) in 0..65616
            elevationValid
        } else {
            true
        }
    }

    private fun isDistanceValidMetric(): Boolean {
        val value = distance
        // Inclusive range, so 0, null and 10001 all fail.
        return value != null && value in 1..10000
    }

    private fun isDistanceValidImperial(): Boolean {
        val value = distance
        // The same check with an imperial upper bound of 6214.
        return value != null && value in 1..6214
    }

    fun canContinue(): Boolean {
        // True only for TYPE1, TYPE2, TYPE3 or TYPE5, and only while the subclass reports itself
        // available.
        return isDatedGoalType() && isAvailable()
    }

    fun isSaveEnabled() = isReadyToSave

    /**
     * The month is zero-based, as Calendar.MONTH uses. The time of day comes from now plus the
     * same forward shift as minDate, and only the year, month and day are replaced.
     */
    fun setDate(day: Int, month: Int, year: Int) {
        // Get start date of selected day preserving time
        val mCalendar = Calendar.getInstance()
        val tz: TimeZone = TimeZone.getDefault()
        mCalendar.timeZone = tz

        var timeMillis = mCalendar.timeInMillis
        timeMillis += TimeUnit.MINUTES.toMillis((15 - mCalendar.get(Calendar.MINUTE) % 15).toLong())
        mCalendar.timeInMillis = timeMillis

        // Sets year, month and day while keeping the shifted hour, minute and second. Calendar is
        // lenient by default, so an out-of-range day rolls into the next month.
        mCalendar[year, month] = day
        val newTimeMillis = mCalendar.timeInMillis

        date = Date(newTimeMillis)
        // The goal keeps an ISO string that saveGoal sends, while date keeps the full time and is
        // used for display and the past-date check.
        goal?.startDate = date!!.formatIsoDate

        view.setDate(formattedDate)
        view.setConfirmEnabled(isSaveEnabled())
        view.setPrimaryEnabled(isReadyToSave)
        // Set even when the same day is picked again.
        dataChanged = true
    }

    fun setDistance(value: String) {
        try {
            // Compares the typed number with the current display value before it is overwritten,
            // so retyping the same number leaves the flag unchanged.
            dataChanged = if (!dataChanged)
                distance != Integer.parseInt(value)
            else dataChanged
            // Imperial input goes to the stored unit, is divided by 1000 and is truncated by
            // toInt, matching the reverse conversion in distance.
            goal?.distance = if (isImperial)
                (FormatUtils.toStoredUnit(Integer.parseInt(value).toDouble(), UnitType.DISTANCE) / 1000).toInt()
            else
                Integer.parseInt(value)
        } catch (e: NumberFormatException) {
            // Unparsable text, including an empty field, clears the stored value. dataChanged is
            // untouched because parseInt throws before the assignment completes.
            goal?.distance = null
        }
        // Both buttons are refreshed from isReadyToSave after every edit, whether it parsed or
        // not.
        view.setConfirmEnabled(isSaveEnabled())
        view.setPrimaryEnabled(isReadyToSave)
    }

    fun setElevation(value: String) {
        try {
            dataChanged = if (!dataChanged)
                elevation != Integer.parseInt(value)
            else dataChanged
            // Imperial elevation is converted without the factor of 1000 used for distance, then
            // truncated.
            goal?.elevation = if (isImperial)
                FormatUtils.toStoredUnit(Integer.parseInt(value).toDouble(), UnitType.ELEVATION).toInt()
            else
                Integer.parseInt(value)
        } catch (e: NumberFormatException) {
            // An empty or non-numeric field clears the elevation, as in setDistance.
            goal?.elevation = null
        }
        view.setConfirmEnabled(isSaveEnabled())
        view.setPrimaryEnabled(isReadyToSave)
    }

    fun setSessionCount(value: String) {
        try {
            dataChanged = if (!dataChanged)
                sessionCount != Integer.parseInt(value)
            else dataChanged
            // Stored without conversion, and an unparsable value clears it in the catch.
            goal?.numDays = Integer.parseInt(value)
        } catch (e: NumberFormatException) {
            goal?.numDays = null
        }
        view.setConfirmEnabled(isSaveEnabled())
        view.setPrimaryEnabled(isReadyToSave)
    }

    val isReadyToSave: Boolean
        get() = isType1Ready() || isType2Ready() || isType3Ready() || isType4() || isType5Ready()

    fun isDatedGoalType(): Boolean {
        return goal?.type == GoalType.TYPE1 || goal?.type == GoalType.TYPE2 || goal?.type == GoalType.TYPE3 || goal?.type == GoalType.TYPE5
    }

    fun isElevationGoalType(): Boolean {
        return goal?.type == GoalType.TYPE1 || goal?.type == GoalType.TYPE2 || goal?.type == GoalType.TYPE5
    }

    fun isDistanceGoalType(): Boolean {
        return goal?.type == GoalType.TYPE1 || goal?.type == GoalType.TYPE2 || goal?.type == GoalType.TYPE5
    }

    private fun isType1OrType5(): Boolean {
        return goal?.type == GoalType.TYPE1 || goal?.type == GoalType.TYPE5
    }

    private val isType5: Boolean
        get() = goal?.type == GoalType.TYPE5

    val isType4Goal: Boolean
        get() = goal?.type == GoalType.TYPE4

    val isNotType4: Boolean
        get() = goal?.type != GoalType.TYPE4

    private fun isType4(): Boolean {
        return goal?.type == GoalType.TYPE4
    }

    private fun isType1Ready(): Boolean {
        // Any elevation, 0 included, completes a TYPE1 goal once it has a date and a positive
        // distance.
        return if (goal?.type == GoalType.TYPE1 && date != null && distance != null && distance!! > 0) {
            elevation != null
        } else {
            false
        }
    }

    private fun isType2Ready(): Boolean {
        return goal?.type == GoalType.TYPE2 && date != null && distance != null && distance!! > 0
    }

    private fun isType3Ready(): Boolean {
        return goal?.type == GoalType.TYPE3 && date != null
    }

    private fun isType5Ready(): Boolean {
        // A session count of 1 counts as ready here, but checkFieldsAndProcess rejects it.
        return if (goal?.type == GoalType.TYPE5 && date != null && distance != null && distance!! > 0) {
            elevation != null && sessionCount != null
        } else {
            false
        }
    }

    fun isType5Goal(): Boolean {
        return goal?.type == GoalType.TYPE5
    }

    private val isFromOtherFlow: Boolean
        get() = !isFromStandardPlanCreation && !isFromCongratulations

    private fun hasMultipleSessions(): Boolean {
        return sessionCount != null && sessionCount!! > 1
    }

    protected fun getDate(): Date? {
        return date
    }

    private fun completeStandardPlanCreation() {
        // After a successful save it tracks the event, resets the preference and broadcasts. This
        // presenter pops no screen itself, and what follows is up to the receivers of the
        // broadcast.
        saveGoal {
            trackChoosePlanEvent()
            markConnectedAccountScreenNotShown()
            val intent = Intent("standardPlanCreationFinishedLB")
            intent.putExtra("trainingCreatedKey", true)
            LocalBroadcastManager.getInstance(JOINApplication.appContext).sendBroadcast(intent)
        }
    }

    private fun completeReversePlanCreation() {
        saveGoal {
            trackChoosePlanEvent()
            markConnectedAccountScreenNotShown()
            // Congratulations is checked first, so its broadcast name wins over the soft paywall.
            val notificationName = when {
                isFromCongratulations -> "reversePlanCreationChangedGoalFromCongratulationsLB"
                isFromSoftPaywall -> "reversePlanCreationFromSoftPaywallLB"
                else -> "reversePlanCreationChangedGoalFromExploreLB"
            }
            LocalBroadcastManager.getInstance(JOINApplication.appContext).sendBroadcast(Intent(notificationName))

            // From congratulations the back stack is left as it is, while every other host returns
            // to the root.
            if (!isFromCongratulations) {
                view.popToRoot()
            }
        }
    }

    private val isFromCongratulations: Boolean
        get() {
            // This check and the two below read the fragment's current host each time they are
            // called, so they follow the live activity. A detached fragment has a null activity
            // and yields false.
            return view.getFragment().activity is SmartTrainingCongratulationsContainerActivity
        }

    private val isFromSoftPaywall: Boolean
        get() {
            return view.getFragment().activity is SoftPaywallContainerActivity
        }

    private val isFromStandardPlanCreation: Boolean
        get() {
            return (view.getFragment().activity as? CreateSmartTrainingContainerActivity)?.fromType == CreateSmartTrainingContainerPresenter.FromType.STANDARD_PLAN_CREATION
        }

    private fun saveGoal(onSaved: () -> Unit) {
        // Loading stays on until the single response arrives. On an error the message is shown and
        // onSaved is skipped, so nothing is tracked or broadcast.
        view.setLoading(true)
        val dataProvider = DefaultSmartTrainingDataProvider()
        dataProvider.setGoal(
            goal?.id,
            null,
            goal?.startDate,
            goal?.numDays,
            goal?.distance,
            goal?.elevation,
            object : OnResponseReceivedListener {
                override fun onResponseReceived(response: Any?, error: RestError?) {
                    view.setLoading(false)
                    if (error != null) {
                        view.showError(error.description)
                    } else {
                        // The key includes the current user id, so the flag is kept separately for
                        // each user.
                        PreferenceManager.getDefaultSharedPreferences(JOINApplication.appContext)
                            .edit()
                            .putBoolean("sharedPreferencesConnectedAccountScreenHasBeenShown_" + DefaultSessionManager.currentUserId, false)
                            .apply()
                        onSaved()
                    }
                }
            }
        )
    }

    private fun markConnectedAccountScreenNotShown() {
        // Clears the connected account flag for the current user once the goal is saved.
        PreferenceManager.getDefaultSharedPreferences(JOINApplication.appContext)
            .edit()
            .putBoolean("sharedPreferencesConnectedAccountScreenHasBeenShown_" + DefaultSessionManager.currentUserId, false)
            .apply()
    }

    private fun trackChoosePlanEvent() {
        manager.trackEvent(KeyActionCompletedEvents.Completed, KeyActionCompletedKeys.KeyAction to "choose_plan")
    }

    private fun getTrainingStatus(
        onSuccess: (SmartTrainingStatus) -> Unit,
        onFailure: () -> Unit,
        onComplete: () -> Unit
    ) {
        val provider = DefaultSmartTrainingDataProvider()
        provider.getSmartTrainingStatus(object : OnResponseReceivedListener {
            override fun onResponseReceived(response: Any?, error: RestError?) {
                // Any response that is not a SmartTrainingStatus, including an error with no body,
                // counts as a failure. onComplete runs after either branch.
                val smartTrainingStatus = response as? SmartTrainingStatus
                if (smartTrainingStatus != null) {
                    onSuccess(smartTrainingStatus)
                } else {
                    onFailure()
                }
                onComplete()
            }
        })
    }

    fun openGoalsOverview() {
        // getHostActivity() is force-unwrapped twice, so this must only be called while the view
        // is attached to an activity, or it throws.
        val fragment = GoalsOverviewFragment.create(
            DefaultInitialCountryFilterProvider.create(view.getHostActivity()!!),
            DefaultGoalsOverviewProvider(view.getHostActivity()!!.getJoinApplicationFromActivity().backend.goalService),
            null,
            null
        )
        view.replaceFragment(fragment)
    }

    /**
     * Fills hasOnGoingGoal and onDefaultGoal for handleActivityResult, and a failed request leaves
     * both as they were.
     */
    fun onViewCreated() {
        getTrainingStatus(
            { smartTrainingStatus ->
                hasOnGoingGoal = smartTrainingStatus.hasGoal != false
                // Nulls are treated differently: a null hasGoal counts as an ongoing goal, while a
                // null isOnDefaultGoal counts as not being on a default goal.
                onDefaultGoal = smartTrainingStatus.isOnDefaultGoal == true
            },
            { logger.logWarning("EventDetailGoalPresenter", "Failed to get training status") },
            {}
        )
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Other request codes and any result other than RESULT_OK are ignored.
        when (requestCode) {
            REQUEST_GOAL_DETAILS_CREATION -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The replacement dialog appears only outside the soft paywall, with an
                    // ongoing goal that is not a default goal. Every other case asks to confirm
                    // creation, and both dialogs lead to completeReversePlanCreation.
                    if (isFromSoftPaywall) {
                        view.confirmPlanCreation(::completeReversePlanCreation)
                    } else if (onDefaultGoal) {
                        view.confirmPlanCreation(::completeReversePlanCreation)
                    } else if (hasOnGoingGoal) {
                        // Show replacement confirmation dialog
                        view.confirmGoalReplacement(::completeReversePlanCreation)
                    } else {
                        view.confirmPlanCreation(::completeReversePlanCreation)
                    }
                }
            }
        }
    }

    override fun restoreState(savedInstanceState: Bundle) {
        // A missing key or a stored null string reads as empty, Gson returns null for empty input,
        // and so the goal from the constructor is kept.
        val json = savedInstanceState.getString("goalKey", "")
        val gson = GsonHelper.buildDeserializerGson()
        var goal: Goal? = null
        try {
            goal = gson.fromJson(json, Goal::class.java)
        } catch (_: Exception) {

        }

        if (goal != null)
            this.goal = goal

        // The date is replaced only when one was saved. A restored date keeps its time of day,
        // unlike one parsed from startDate.
        var date = savedInstanceState.getSerializable("dateKey")
        if (date != null)
            this.date = date as Date

        // Missing keys read as false.
        this.hasOnGoingGoal = savedInstanceState.getBoolean("hasOnGoingGoalKey")
        this.onDefaultGoal = savedInstanceState.getBoolean("isOnDefaultGoalKey")
        this.dataChanged = savedInstanceState.getBoolean("dataKey")

        // The safe cast yields null when the key is missing or holds another type.
        @Suppress("UNCHECKED_CAST")
        this.weekDays = savedInstanceState.getSerializable("weekDaysKey") as? HashMap<WeekDay, Int>
    }

    /**
     * If serialization fails, a null goal string is stored,
     * and restoreState then ignores it.
     */
    override fun saveState(bundle: Bundle) {
        val gson = GsonHelper.buildSerializerGson()
        var json: String? = null
        try {
            json = gson.toJson(this.goal)
        } catch (_: Exception) {

        }

        bundle.putString("goalKey", json)
        bundle.putBoolean("hasOnGoingGoalKey", hasOnGoingGoal)
        bundle.putBoolean("isOnDefaultGoalKey", onDefaultGoal)
        bundle.putBoolean("dataKey", dataChanged)
        // A null date is stored as null, and restoreState then keeps whatever date the presenter
        // already has.
        bundle.putSerializable("dateKey", date)
        bundle.putSerializable("weekDaysKey", weekDays)
    }

    companion object {

        /**
         * This code must match between startActivityForResultIfResolvable and handleActivityResult.
         */
        private const val REQUEST_GOAL_DETAILS_CREATION: Int = 4383
    }

}
