/*
 * Backs an event detail screen: it holds the event being shown plus the user's chosen distance and
 * start date, turns them into unit-aware strings and spans, and pushes updates to the view through
 * EventDetailInterface. The open hooks and state queries default to inert values here for
 * subclasses to override. The chosen date and distance are seeded from the event at construction
 * and changed by setSelectedDate and selectDistance. They are carried across recreation as Gson
 * JSON and finally sent by createSmartTrainingForEvent. Links open in a Chrome custom tab once
 * connectCustomTabs has bound the service, otherwise in an in-app web view.
 */
package cc.join.join_cycling.classes.sections.events.detail.base

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.View
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.extensions.formatFullDate
import cc.join.join_cycling.classes.extensions.formatIsoDate
import cc.join.join_cycling.classes.extensions.getLabelRes
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.managers.dataProviders.DefaultSmartTrainingDataProvider
import cc.join.join_cycling.classes.models.events.Event
import cc.join.join_cycling.classes.sections.common.webViewContainer.WebViewContainerFragment
import cc.join.join_cycling.classes.sections.events.overview.DefaultInitialCountryFilterProvider
import cc.join.join_cycling.classes.sections.smartTraining.congratulations.SmartTrainingCongratulationsContainerActivity
import cc.join.join_cycling.classes.sections.smartTraining.create.CreateSmartTrainingContainerActivity
import cc.join.join_cycling.classes.sections.smartTraining.create.CreateSmartTrainingContainerPresenter
import cc.join.join_cycling.classes.sections.smartTraining.goals.overview.DefaultGoalsOverviewProvider
import cc.join.join_cycling.classes.sections.smartTraining.goals.overview.GoalsOverviewFragment
import cc.join.join_cycling.classes.sections.smartTraining.trainingStatistics.TrainingStatisticsExplanationFragment
import cc.join.join_cycling.classes.sections.smartTraining.trainingStatistics.TrainingStatisticsType
import cc.join.join_cycling.classes.utils.DimensionsUtils
import cc.join.join_cycling.classes.utils.FormatUtils
import cc.join.join_cycling.classes.utils.UnitType
import cc.join.join_cycling.classes.views.gridButtonsView.GridButtonsView
import cc.join.join_cycling.getJoinApplicationFromActivity
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import java.util.regex.Pattern

/**
 * The event is optional; with a null event most derived strings fall back to an empty string or a
 * dash.
 */
open class EventDetailBasePresenter(
    protected val mInterface: EventDetailInterface,
    protected var event: Event? = null
) : RestorableInterface {

    /**
     * Built only after the custom tabs service connects and cleared when it disconnects; while
     * null, openUrl falls back to the in-app web view.
     */
    private var customTabsIntent: CustomTabsIntent? = null
    /**
     * Set only when binding succeeds, so it stays null after a failed or skipped bind and a later
     * connectCustomTabs call can try again.
     */
    private var customTabsConnection: CustomTabsServiceConnection? = null
    /**
     * Only restoreState changes this flag, reading it from the saved Bundle.
     */
    var coverImageRetrieved = false
        private set

    /**
     * Assigned in the init block, replaced by user choices, and reloaded from the saved Bundle.
     */
    protected var selectedDistance: Event.Distance?
    protected var selectedDate: Date?

    open val placeholder = ""
    /**
     * Empty when there is no event or no parsed end date.
     */
    open val formattedDate: String get() = event?.getParseEndDate()?.formatFullDate ?: ""
    open val formattedStartDate: String get() = selectedDate?.formatFullDate ?: ""
    open fun isRouteLoading(): Boolean = false
    open fun isMapLoaded(): Boolean = false
    open fun isDistanceLoaded(): Boolean = false
    open fun isShowingTrainingPlan(): Boolean = false
    open fun isFavorite(): Boolean = false
    open fun isOffline(): Boolean = false
    /**
     * Reports true whenever the event carries an end date, independent of isRouteLoading.
     */
    fun hasLoadedEvent() = hasRoute
    open fun isCompleted(): Boolean = false
    open fun isEditable(): Boolean = false
    open fun isPaused(): Boolean = false
    open fun isLoading(): Boolean = false
    fun isNotCompleted() = !isCompleted()
    val eventSubtitle: String get() = event?.name ?: ""
    // Event distances are in km; FormatUtils reads metres.
    open val distanceString: String get() = selectedDistance?.distance?.let {
        (if (imperial) FormatUtils.convertValue(it * 1000, UnitType.DISTANCE).toInt()
        else it.toInt()).toString()
    } ?: "-"

    /**
     * Empty by default; subclasses supply the spans that selectDistance hands to the view.
     */
    open val distanceText = SpannableString("")
    open val elevationText = SpannableString("")
    open val defaultDistanceText = SpannableString("-")
    /**
     * Truncates rather than rounds, e.g. 1234.9 becomes "1234".
     */
    open val distanceDisplay: String get() = getDisplayDistance().toInt().toString()


    val defaultTitle: String get() =
         JOINApplication.instance.getString(R.string.I2)

    val description: String get() {
        return event?.description ?: ""
    }
    /**
     * Whitespace-only descriptions count as absent.
     */
    fun hasDescription() = description.isNotBlank()
    /**
     * False when the event or its bike type list is null.
     */
    fun hasBikeTypes() = event?.bikeTypes?.isNotEmpty() ?: false
    /**
     * Joins a localized label and the current distance unit with a space.
     */
    val distanceLabel get() = "${JOINApplication.instance.getString(R.string.k1)} $distanceUnitLabel"
    val elevationLabel get() = "${JOINApplication.instance.getString(R.string.Y0)} $elevationUnitLabel"

    private val distanceUnitLabel get() = FormatUtils.getUnitLabel(UnitType.DISTANCE)
    private val elevationUnitLabel get() = FormatUtils.getUnitLabel(UnitType.ELEVATION)

    /**
     * Any non-metric setting is treated as imperial.
     */
    protected val imperial get() = !FormatUtils.isMetric()

    private val hasRoute get() = event?.endDate != null

    /**
     * Runs after the property initializers, so both selections start from the event's own values
     * and are null when no event is given.
     */
    init {
        selectedDate = event?.getParseStartDate()
        selectedDistance = event?.getSelectedDistance()
    }

    /**
     * Call before openUrl so the custom tab has time to connect; once a bind has succeeded,
     * further calls do nothing.
     */
    fun connectCustomTabs() {
        if (customTabsConnection == null) bindCustomTabsService()
    }

    /**
     * No-op lifecycle and click hooks for subclasses.
     */
    open fun onDestroy() {}
    open fun onStart() {}
    open fun onStop() {}
    open fun onResume() {}
    open fun onParticipantsClick() {}
    open fun onPrimaryAction() {}

    /**
     * Asks the package manager whether Chrome exposes the custom tabs service; an empty result
     * means it cannot be used.
     */
    private fun isChromeCustomTabsAvailable() : Boolean {
        val serviceIntent = Intent("android.support.customtabs.action.CustomTabsService")
        serviceIntent.`package` = "com.android.chrome"
        val ris = JOINApplication.instance.packageManager.queryIntentServices(serviceIntent, 0)
        if (ris.isEmpty()) return false
        return true
    }

    private fun bindCustomTabsService() {
        if (!isChromeCustomTabsAvailable()) return

        // Warms the browser up on connect and only then builds the intent, so openUrl uses custom
        // tabs only while this connection is alive.
        val connection = object : CustomTabsServiceConnection() {
                override fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient) {
                    client.warmup(0L)
                    val builder = CustomTabsIntent.Builder()
                    customTabsIntent = builder.build()
                }

                override fun onServiceDisconnected(name: ComponentName) {
                    customTabsIntent = null
                }
            }
        // If binding fails the connection object is dropped and customTabsIntent stays null.
        if (CustomTabsClient.bindCustomTabsService(JOINApplication.instance, "com.android.chrome", connection)) {
            customTabsConnection = connection
        }
    }

    open fun onRefresh() {}

    /**
     * Keys must match saveState. Each field is decoded on its own; an empty or malformed entry
     * becomes null for that field instead of aborting, so a distance can be restored without an
     * event.
     */
    override fun restoreState(savedInstanceState: Bundle)   {
        val gson = GsonHelper.buildDeserializerGson()
        val sEvent = savedInstanceState.getString("eventKey", "")
        event = try { gson.fromJson(sEvent, Event::class.java) } catch (e: Exception) { null }
        coverImageRetrieved = savedInstanceState.getBoolean("isCoverImageRetrievedKey", false)
        val sSelectedDistance = savedInstanceState.getString("selectedDistanceKey", "")
        selectedDistance = try { gson.fromJson(sSelectedDistance, Event.Distance::class.java) } catch (e: Exception) { null }
        val sSelectedDate = savedInstanceState.getString("selectedDateKey", "")
        selectedDate = try { gson.fromJson(sSelectedDate, Date::class.java) }  catch (e: Exception) { null }
    }

    /**
     * A serialization failure stores null under the key, which restoreState then reads back as
     * null.
     */
    override fun saveState(outState: Bundle) {
        val gson = GsonHelper.buildSerializerGson()
        outState?.putString("eventKey", try { gson.toJson(event) } catch (e: Exception) { null })
        outState?.putBoolean("isCoverImageRetrievedKey", coverImageRetrieved)
        outState?.putString("selectedDistanceKey", try { gson.toJson(selectedDistance) } catch (e: Exception) { null })
        outState?.putString("selectedDateKey", try { gson.toJson(selectedDate) } catch (e: Exception) { null })
    }

    /**
     * month is zero-based, as Calendar expects; showDatePicker passes Calendar.MONTH through
     * unchanged. The start date is fixed at 00:00 in the device time zone on the chosen day, as the
     * event's own start date is read.
     */
    fun setSelectedDate(day: Int, month: Int, year: Int) {
        val calendar = Calendar.getInstance()
        calendar.set(year, month, day, 0, 0)
        val dateSelected = calendar.time

        selectedDate = dateSelected
        mInterface?.setStartDate(formattedStartDate)

        // The end date is the start plus numDays - 1 days, so a one-day event ends on its start
        // day; e.g. a 10 March start with numDays 3 gives 12 March. Nothing is sent when numDays
        // is null.
        event?.numDays?.let {
            calendar.add(Calendar.DATE, it - 1)
            val endDate = calendar.time
            mInterface?.setEndDate(endDate.formatFullDate)
        }
    }

    /**
     * Upper bound for the date picker: one year from now in the device time zone.
     */
    val maxSelectableTimeMillis get() = Calendar.getInstance().apply {
        timeZone = TimeZone.getDefault()
        timeInMillis = currentTimeMillis
        add(Calendar.YEAR, 1)
    }.timeInMillis
    val currentTimeMillis get() = Date().time

    /**
     * Picks the plural form from the bike type count, 0 when there are none, then lowercases it.
     */
    val bikeTypeCountLabel get() = JOINApplication.instance.resources
        .getQuantityString(R.plurals.g, event?.bikeTypes?.size ?: 0)
        .lowercase()
    /**
     * Builds parallel arrays, one entry per bike type, all unselected and without click handlers,
     * so the grid is display-only. With no bike type list, labels and selection flags are null
     * while listeners is an empty array.
     */
    fun buildBikeTypeInfo(): GridButtonsView.Info {
        val labels = event?.bikeTypes?.map {
            JOINApplication.instance.getString(it.getLabelRes())}
        val selected = event?.bikeTypes?.map { false }
        val listeners = mutableListOf<View.OnClickListener?>()
        event?.bikeTypes?.forEach { listeners.add(null) }
        val info = GridButtonsView.Info()
        info.labels = labels?.toTypedArray()
        info.selected = selected?.toTypedArray()
        info.listeners = listeners.toTypedArray()
        return info
    }

    /**
     * One entry per event distance; in imperial mode each km value is passed to
     * FormatUtils.convertValue as metres, e.g. 10.0 becomes 10000.0. A null distance becomes 0.0.
     */
    val distanceValues: Array<Double> get() = mutableListOf<Double>().apply {
        event?.distances?.forEach {
            add((if (imperial) FormatUtils.convertValue((it.distance ?: 0.0) * 1000, UnitType.DISTANCE) else it.distance) ?: 0.0)
        }
    }.toTypedArray()

    val secondaryDistance get() = selectedDistance?.maxLevel

    val tertiaryDistance get() = selectedDistance?.minLevel

    // Position of the selected distance within the event's distances, 0 when absent
    val selectedDistanceIndex: Int get() {
        // A null selection or distance list gives 0. A selection not found by indexOf, compared
        // with Distance equality, gives -1, which is also mapped to 0.
        val index = selectedDistance?.let { distance ->
            event?.distances?.indexOf(distance) ?: 0
        } ?: 0
        return if (index != -1) index else 0
    }

    /**
     * selection must be a valid index into the event's distances, or get throws; a null event or
     * list sets the selection to null before the view is refreshed.
     */
    open fun selectDistance(selection: Int) {
        selectedDistance = event?.distances?.get(selection)
        mInterface?.setDistanceValue(distanceDisplay)
        mInterface?.setDistanceTexts(elevationText, distanceText)
    }

    /**
     * Formats to one decimal and shrinks everything from the separator on to 12dp. For example,
     * 12.5 shows "12" at normal size and ".5" smaller. Output with no "." or "," stays plain, and
     * null shows a dash.
     */
    protected fun formatDistance(v: Double?): SpannableString {
        v?.let {
            val value = FormatUtils.formatDecimal(it, 1)

            val p: Pattern = Pattern.compile("[,.]")
            val m = p.matcher(value)

            if (m.find()) {
                val sb = SpannableString(value)
                sb.setSpan(
                    AbsoluteSizeSpan(DimensionsUtils.dpToPx(12f)),
                    m.start(),
                    value.length,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE)

                return sb
            } else {
                return SpannableString(value)
            }
        } ?: return SpannableString("-")
    }

    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    fun showTrainingStatisticsExplanation() {
        val trainingStatisticsLevelExplanationFragment = TrainingStatisticsExplanationFragment
            .newInstance(TrainingStatisticsType.LEVEL)
        mInterface?.pushFragment(trainingStatisticsLevelExplanationFragment)
    }

    /**
     * Uses the custom tab and returns early only when both it and a host activity exist; otherwise
     * pushes a web view fragment for the same URL. A null homeUrl does nothing.
     */
    fun openUrl() {
        event?.homeUrl?.let { url ->
            customTabsIntent?.let { intent ->
                mInterface?.getHostActivity()?.let { activity ->
                    intent.launchUrl(activity, Uri.parse(url))
                    return
                }
            }
            val fragment = WebViewContainerFragment.create(url)
            mInterface?.pushFragment(fragment)
        }
    }

    /**
     * Requires a host activity, since the !! throws without one; replaces the current fragment
     * rather than pushing onto it.
     */
    fun openGoalsOverview() {

        val initialCountryFilterProvider = DefaultInitialCountryFilterProvider
            .create(mInterface.getHostActivity()!!)
        val overviewProvider = DefaultGoalsOverviewProvider(mInterface.getHostActivity()!!
            .getJoinApplicationFromActivity().backend.goalService)
        val fragment = GoalsOverviewFragment.create(initialCountryFilterProvider, overviewProvider, null, null)

        mInterface.replaceFragment(fragment)
    }

    protected val isSmartTrainingCongratulationsActivity get() =
        mInterface.getHostActivity() is SmartTrainingCongratulationsContainerActivity

    /**
     * False when the host is not a CreateSmartTrainingContainerActivity.
     */
    protected val isStandardPlanCreation get() =
        (mInterface.getHostActivity() as? CreateSmartTrainingContainerActivity)?.fromType ==
            CreateSmartTrainingContainerPresenter.FromType.STANDARD_PLAN_CREATION

    /**
     * Seeds the picker with the selected date's day, zero-based month and year, the form
     * setSelectedDate takes back; with no selected date it falls back to epoch time 0 in the
     * device zone.
     */
    fun showDatePicker() {
        mInterface?.showDatePicker()
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = selectedDate?.time ?: 0L
        val year = calendar[Calendar.YEAR]
        val month = calendar[Calendar.MONTH]
        val day = calendar[Calendar.DAY_OF_MONTH]
        mInterface?.openDatePicker(day, month, year)
    }

    val eventName get() = event?.photoUrl

    fun goBack() {
        mInterface?.popBackStack()
    }

    fun finishView() {
        mInterface?.dismiss()
    }

    open fun clearAndDismiss() {
        mInterface?.clearSelection()
        mInterface?.dismiss()
    }

    /**
     * The boundary value 50 itself counts as above.
     */
    fun aboveThreshold(value: Float) = value >= 50f

    open fun resetView() {
        mInterface?.dismiss()

        mInterface?.hideLoading()
    }

    /**
     * Converts the selected distance's elevation to the user's unit in imperial mode, 0.0 when
     * there is none.
     */
    private fun getDisplayDistance() =
        if (imperial) FormatUtils.convertValue(selectedDistance?.elevation ?: 0.0, UnitType.ELEVATION)
        else selectedDistance?.elevation ?: 0.0

    /**
     * Sends the goal and event ids, the ISO start date, the day count, and the selected distance
     * and elevation truncated to integers. Loading is cleared on every response, an error is
     * shown, and completionSuccess runs only when no error came back.
     */
    fun createSmartTrainingForEvent(completionSuccess: () -> Unit) {
        mInterface?.setLoading(true)
        val dataProvider = DefaultSmartTrainingDataProvider()
        dataProvider.setGoal(
            event?.goalId,
            event?.id,
            selectedDate?.formatIsoDate,
            event?.numDays,
            selectedDistance?.distance?.toInt(),
            selectedDistance?.elevation?.toInt(),
            object : OnResponseReceivedListener {

                override fun onResponseReceived(obj: Any?, error: RestError?) {
                    mInterface?.setLoading(false)

                    if (error != null) {
                        mInterface?.showError(error.description)
                        return
                    }
                    completionSuccess()
                }
            })
    }

    companion object
}
