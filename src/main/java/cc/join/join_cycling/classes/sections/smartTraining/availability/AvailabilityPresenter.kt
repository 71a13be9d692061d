/*
 * Drives a per-weekday training availability editor. It loads minutes-per-day from
 * DefaultSmartTrainingDataProvider, lets the view edit them and sends them back to be saved.
 * Availability lives in weekDays as seconds keyed by WeekDay. initialAvailability holds a copy of
 * the loaded values so that hasChanges can compare the two. refreshView must run before editing:
 * its first call fetches data, and later calls only redraw from the cached map. saveState and
 * restoreState carry the maps, the date and the loaded flag across recreation, so a restored
 * presenter does not fetch again, and subclasses supply the button label and what happens after a
 * save.
 */
package cc.join.join_cycling.classes.sections.smartTraining.availability

import android.os.Bundle
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.enums.AvailabilityStatus
import cc.join.join_cycling.classes.enums.WeekDay
import cc.join.join_cycling.classes.extensions.toCalendarDayOfWeek
import cc.join.join_cycling.classes.extensions.toWeekDay
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.managers.dataProviders.DefaultSmartTrainingDataProvider
import cc.join.join_cycling.classes.sections.smartTraining.create.CreateSmartTrainingContainerActivity
import cc.join.join_cycling.classes.sections.smartTraining.create.CreateSmartTrainingContainerPresenter
import cc.join.join_cycling.classes.sections.softpaywall.SoftPaywallContainerActivity
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Holds no view of its own; every UI effect goes through mInterface, whose host activity also
 * decides which creation flow is active.
 */
abstract class AvailabilityPresenter(
    protected val mInterface: AvailabilityInterface,
) : RestorableInterface {

    /**
     * Current edited values, in seconds per day; null until loaded or restored, and setDayMinutes
     * drops every update while it is null.
     */
    var weekDays: HashMap<WeekDay, Int>? = null
    /**
     * Snapshot cloned from the loaded map; edits never write to it, so it stays the baseline for
     * hasChanges.
     */
    var initialAvailability: HashMap<WeekDay, Int>? = null
    /**
     * Set only after a successful load or by restoreState; while it is false, refreshView fetches
     * again.
     */
    private var availabilityLoaded = false
    /**
     * Date in yyyy-MM-dd form, as parseDate expects; it is passed unchanged to both the load
     * request and the save request.
     */
    open var date: String? = null

    open val title: String = JOINApplication.getAppContext().getString(R.string.J6)

    abstract val actionLabel: String

    open fun setDayMinutes(
        minutes: Int,
        dayIndex: Int,
    ) {
        val weekDay = getWeekDay(dayIndex)
        // Minutes from the UI are stored as seconds, so 45 minutes becomes 2700; getDayInfo
        // divides back.
        weekDays?.put(weekDay, TimeUnit.MINUTES.toSeconds(minutes.toLong()).toInt())
        // Recomputed on every edit, so moving a day back to its loaded value disables confirm
        // again.
        mInterface.setConfirmEnabled(hasChanges())
    }

    abstract fun bottomButtonAction()

    fun refreshView() {
        mInterface.applyLightStatusBar()
        // availabilityLoaded is only set on a non-null load result, so a failed fetch is retried
        // on the next refresh.
        if (!availabilityLoaded) {
            loadAvailability()
        } else {
            mInterface.populateSeekBars()
            mInterface.setConfirmEnabled(hasChanges())
            mInterface.showEmptyState(weekDays?.isEmpty() == true)
        }
    }

    abstract fun availabilityCheckPositiveAction()

    fun setupViews() {
        mInterface.setupViews()
    }

    fun saveAvailability(
        forceSave: Boolean? = false,
        onSuccess: (() -> Unit)?,
    ) {
        // The progress indicator is hidden in the response callback, on both the error path and
        // the success path.
        mInterface.setProgressVisible(true)
        weekDays?.let {
            DefaultSmartTrainingDataProvider().setAvailability(
                it,
                date,
                forceSave ?: false,
                object : OnResponseReceivedListener {
                    override fun onResponseReceived(
                        response: Any?,
                        error: RestError?,
                    ) {
                        mInterface.setProgressVisible(false)
                        // On error the response is not cast; only the error description is shown.
                        if (error != null) {
                            mInterface.showError(error.description)
                            return
                        }
                        // The response is expected as a status plus an optional number of seconds,
                        // which is turned into a Duration for the dialog.
                        @Suppress("UNCHECKED_CAST")
                        val updateResponse = response as Pair<AvailabilityStatus, Int?>
                        val status = updateResponse.first
                        // Either not-saved status shows a dialog instead of calling onSuccess; any
                        // other status counts as success.
                        if (status == AvailabilityStatus.NOT_SAVED_OVERALL ||
                            status == AvailabilityStatus.NOT_SAVED_TIME_DISTRIBUTION
                        ) {
                            mInterface.showNotSavedDialog(
                                status,
                                updateResponse.second?.toDuration(DurationUnit.SECONDS),
                            )
                        } else {
                            onSuccess?.invoke()
                        }
                    }
                },
            )
        }
    }

    /**
     * Maps a seek bar position, counted from the locale's first weekday, to a WeekDay.
     */
    private fun getWeekDay(dayIndex: Int): WeekDay {
        val calendar = Calendar.getInstance(Locale.getDefault())
        // Example: with firstDayOfWeek 2 (Calendar.MONDAY) and dayIndex 6, idx is 8; with seven
        // WeekDay entries it wraps to 1.
        var idx = calendar.firstDayOfWeek + dayIndex
        // Wrap around past the last day of the week
        if (idx > WeekDay.entries.size) {
            idx -= WeekDay.entries.size
        }
        return calendar.toWeekDay(idx)
    }

    /**
     * Returns the localized weekday name in upper case and the stored minutes for the bar at
     * dayIndex.
     */
    open fun getDayInfo(dayIndex: Int): Pair<String?, Int> {
        val calendar = Calendar.getInstance(Locale.getDefault())
        val weekDay = getWeekDay(dayIndex)
        val calendarDayOfWeek = calendar.toCalendarDayOfWeek(weekDay)
        val symbols = DateFormatSymbols(Locale.getDefault())
        // DateFormatSymbols.weekdays is indexed by Calendar day constants, with index 0 unused,
        // hence the conversion back from WeekDay.
        val dayOfWeek = symbols.weekdays[calendarDayOfWeek]
        // Missing days count as 0, and the conversion truncates, so 90 stored seconds read as 1
        // minute.
        val minutes =
            TimeUnit.SECONDS
                .toMinutes(weekDays?.get(weekDay)?.toLong() ?: 0L)
                .toInt()
        // Negative stored values are reported as 0 minutes; the day name is the same in both
        // branches.
        return if (minutes <= 0) {
            Pair(dayOfWeek.uppercase(Locale.ROOT), 0)
        } else {
            Pair(dayOfWeek.uppercase(Locale.ROOT), minutes)
        }
    }

    /**
     * date is only written when present; restoreState then reads null for it.
     */
    override fun saveState(bundle: Bundle) {
        bundle.putBoolean(IS_AVAILABILITY_LOADED, availabilityLoaded)
        bundle.putSerializable(WEEK_DAYS_KEY, weekDays)
        bundle.putSerializable(INITIAL_AVAILABILITY_KEY, initialAvailability)
        date?.let {
            bundle.putString(DATE_KEY, it)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun restoreState(savedInstanceState: Bundle) {
        // Restoring the loaded flag lets the next refreshView redraw from the restored maps
        // instead of fetching again.
        availabilityLoaded = savedInstanceState.getBoolean(IS_AVAILABILITY_LOADED, false)
        weekDays = savedInstanceState.getSerializable(WEEK_DAYS_KEY) as? HashMap<WeekDay, Int>
        initialAvailability = savedInstanceState.getSerializable(INITIAL_AVAILABILITY_KEY) as? HashMap<WeekDay, Int>
        date = savedInstanceState.getString(DATE_KEY)
    }

    /**
     * True only in standard or reverse plan creation, before a load has succeeded, and with every
     * day at zero.
     */
    fun isSaveEnabled(): Boolean = (isStandardPlanCreation() || isReversePlanCreation()) && !availabilityLoaded && allDaysEmpty()

    val weekDayCount: Int
        get() = weekDays?.size ?: 0

    /**
     * The host activity's fromType decides the flow; any other host yields null, which matches
     * neither check, so both return false.
     */
    protected fun isReversePlanCreation(): Boolean {
        val fromType =
            (mInterface.asBaseFragment().activity as? CreateSmartTrainingContainerActivity)?.fromType
        return fromType in
            listOf(
                CreateSmartTrainingContainerPresenter.FromType.REVERSE_PLAN_CREATION_REGULAR_GOAL,
                CreateSmartTrainingContainerPresenter.FromType.REVERSE_PLAN_CREATION_EVENT_GOAL,
            )
    }

    protected fun isStandardPlanCreation(): Boolean {
        val fromType =
            (mInterface.asBaseFragment().activity as? CreateSmartTrainingContainerActivity)?.fromType
        return fromType == CreateSmartTrainingContainerPresenter.FromType.STANDARD_PLAN_CREATION
    }

    /**
     * Unlike the two creation checks, this tests only the host activity's type.
     */
    protected fun isSoftPaywall() = mInterface.asBaseFragment()?.activity is SoftPaywallContainerActivity

    /**
     * Unsaved edits ask the view for confirmation instead of leaving directly.
     */
    fun handleBack() {
        if (hasChanges()) {
            mInterface.confirmExit()
        } else {
            mInterface.popBackStack()
        }
    }

    /**
     * A null or empty date shows a fixed string resource; otherwise formatDate may still return
     * null.
     */
    fun getDateText(): String? = if (!hasDate()) JOINApplication.getAppContext().getString(R.string.N6) else formatDate()

    fun releaseViews() {
        mInterface.releaseViews()
    }

    /**
     * HashMap equality compares entries, so the clone taken at load time stays equal until a value
     * really differs; both null also counts as unchanged.
     */
    fun hasChanges(): Boolean = initialAvailability != weekDays

    /**
     * Any parse failure is swallowed and gives null.
     */
    private fun parseDate(): Date? {
        var result: Date? = null
        date?.let {
            val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            try {
                result = dateFormat.parse(it)
            } catch (ignored: Exception) {
            }
        }
        return result
    }

    private fun formatDate(): String? {
        val format = if (parseDate()?.day ?: 0 >= 10) "dd MMMM, yyyy" else "d MMMM, yyyy"
        val outputFormat = SimpleDateFormat(format, Locale.getDefault())
        var result: String? = null
        // Formatting exceptions, such as those from an unparsable date, are swallowed, so the
        // caller gets null.
        try {
            result = outputFormat.format(parseDate())
        } catch (ignored: Exception) {
        }
        return result
    }

    private fun hasDate(): Boolean = !date.isNullOrEmpty()

    /**
     * Counts zero-valued days against the map size: an empty map gives true, and a null map gives
     * false because null is not 0.
     */
    private fun allDaysEmpty(): Boolean = weekDays?.filter { it.value == 0 }?.size == weekDayCount

    private fun loadAvailability() {
        DefaultSmartTrainingDataProvider().requestAvailability(
            date,
            object : OnResponseReceivedListener {
                override fun onResponseReceived(
                    response: Any?,
                    error: RestError?,
                ) {
                    @Suppress("UNCHECKED_CAST")
                    val availability = response as? HashMap<WeekDay, Int>
                    // A response that is not a map, including a failed request, only shows the
                    // empty state and leaves the loaded flag false.
                    if (availability != null) {
                        weekDays = availability
                        // Cloned so that later edits to weekDays do not change the baseline used
                        // by hasChanges.
                        initialAvailability = weekDays?.clone() as HashMap<WeekDay, Int>
                        mInterface.populateSeekBars()
                        // After a load, confirm depends on the creation flow and on at least one
                        // non-zero day, not on hasChanges.
                        mInterface.setConfirmEnabled(
                            (isStandardPlanCreation() || isReversePlanCreation()) && !allDaysEmpty(),
                        )
                        mInterface.showEmptyState(availability.isEmpty())
                        availabilityLoaded = true
                    } else {
                        mInterface.showEmptyState(true)
                    }
                }
            },
        )
    }

    /**
     * Bundle keys shared by saveState and restoreState.
     */
    companion object {
        private const val IS_AVAILABILITY_LOADED = "isAvailabilityLoaded"
        private const val WEEK_DAYS_KEY = "weekDaysKey"
        private const val INITIAL_AVAILABILITY_KEY = "initialAvailabilityKey"
        private const val DATE_KEY = "dateKey"
    }
}
