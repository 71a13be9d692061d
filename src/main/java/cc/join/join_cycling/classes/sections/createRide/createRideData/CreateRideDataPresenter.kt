/*
 * Collects the details of a ride being created, including name, description, distance, bike type,
 * experience level and start date, and hands the finished ride to the overview screen. The
 * constructor seeds the fields from the given ride, the setters update them from the view, and
 * applyToRide copies them back onto the ride before submitting or saving state. Picking a start
 * date is a three-step flow: fetch the meeting point's time zone, open the date picker, then open
 * the time dialog, with pendingDate carrying the chosen day between the last two steps. All
 * calendar arithmetic runs in the fetched time zone, not the device's. Submitting validates the
 * fields, asks for the offset at the start date, and only then pushes the overview.
 */
package cc.join.join_cycling.classes.sections.createRide.createRideData

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.format.DateFormat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cc.join.BikeType
import cc.join.ExperienceType
import cc.join.analytics.CreateRideEvents
import cc.join.analytics.RidesKeys
import cc.join.analytics.manager
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.extensions.formatIso8601Utc
import cc.join.join_cycling.classes.extensions.toDisplayName
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.managers.dataProviders.UtilsDataProvider
import cc.join.join_cycling.classes.managers.session.DefaultSessionManager
import cc.join.join_cycling.classes.models.rides.Ride
import cc.join.join_cycling.classes.sections.createRide.overview.CreateRideOverviewFragment
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

open class CreateRideDataPresenter(
    protected val view: CreateRideDataInterface,
    private var ride: Ride?
) : RestorableInterface {
    /**
     * Set once a time zone fetch has sent the user to the time zone notice. After that, later
     * fetches also show the notice instead of opening the picker directly.
     */
    private var timeZoneConfirmed: Boolean = false
    /**
     * Stays null until fetchTimeZone succeeds. pickStartDate uses it as the signal that no further
     * fetch is needed.
     */
    private var timeZone: TimeZone? = null
    /**
     * Holds the day chosen in the date picker until setTime adds the hour and minute, or until
     * clearPendingDate drops it.
     */
    private var pendingDate: Date? = null
    private var rideName: String? = null
    private var description: String? = null
    private var distance: Double = 0.0
    private var bikeType: BikeType = BikeType.ROADBIKE
    private var experienceType: ExperienceType = ExperienceType.BEGINNER
    private var date: Date? = null

    /**
     * Fires on the local broadcast registered in registerReceivers and scrolls the focused field
     * into view.
     */
    private val keyboardOpenReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            view?.scrollToFocusedField()
        }
    }

    /**
     * Fires on the matching close broadcast and clears field focus.
     */
    private val keyboardCloseReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            view?.clearFocusFields()
        }
    }

    init {
        rideName = ride?.name
        description = ride?.desc
        // With no ride, distance defaults to 100 km (in metres).
        distance = ride?.distance ?: 100000.0
        bikeType = ride?.bikeType ?: BikeType.ROADBIKE
        // A new ride falls back to the signed-in user's experience level, then to BEGINNER.
        experienceType =
            ride?.experienceType ?: (DefaultSessionManager.getCurrentUser()?.experience ?: ExperienceType.BEGINNER)
        date = ride?.startDate
    }

    // region Logic
    fun pickStartDate() {
        view?.hideKeyboard()

        // The time zone is fetched only on the first call. Later calls reuse it and open the
        // picker straight away.
        if (timeZone == null) {
            view?.setLoading(true)
            fetchTimeZone(object : OnResponseReceivedListener {
                override fun onResponseReceived(o: Any?, error: RestError?) {
                    if (error != null) {
                        view?.showErrorDialog(error.description)
                        return
                    }

                    // The date picker opens directly only when the device zone equals the meeting
                    // point's zone. Otherwise, or when the notice was already triggered, the
                    // notice is shown instead, and refreshDatePicker can then open the picker.
                    if (!timeZoneConfirmed && Calendar.getInstance().timeZone == getTimeZone()) {
                        updateDatePicker()
                    } else {
                        timeZoneConfirmed = true
                        view?.showTimeZoneNotice()
                    }
                }
            })
        } else {
            updateDatePicker()
        }
    }

    fun refreshDatePicker() {
        updateDatePicker()
    }

    fun setTime(hour: Int, minute: Int) {
        // If no day is pending, timeToSet is null and the chosen start date is cleared.
        val timeToSet = pendingDate?.let { day ->
            val calendar = Calendar.getInstance().apply { timeZone = this@CreateRideDataPresenter.timeZone; time = day }
            calendar.set(Calendar.HOUR_OF_DAY, hour)
            calendar.set(Calendar.MINUTE, minute)
            Date(calendar.timeInMillis)
        }
        date = timeToSet
        view?.setDateText(getFormattedDate())
        // The pending day is consumed, so a second time pick without a new date pick yields a null
        // date.
        pendingDate = null
    }

    /**
     * month is zero-based, as Calendar.set expects.
     */
    fun setDate(day: Int, month: Int, year: Int) {
        val calendar = Calendar.getInstance().apply {
            timeZone = this@CreateRideDataPresenter.timeZone
            // Default start time is the next quarter hour
            timeInMillis += 900000L - timeInMillis % 900000L
        }
        // An existing start date keeps its hour and minute, read in the ride's time zone.
        // Otherwise the rounded current time is used.
        val hour = date?.let { Calendar.getInstance().apply { timeZone = this@CreateRideDataPresenter.timeZone; timeInMillis = it.time } }?.get(Calendar.HOUR_OF_DAY) ?: calendar.get(Calendar.HOUR_OF_DAY)
        val minute = date?.let { Calendar.getInstance().apply { timeZone = this@CreateRideDataPresenter.timeZone; timeInMillis = it.time } }?.get(Calendar.MINUTE) ?: calendar.get(Calendar.MINUTE)
        calendar.set(year, month, day, hour, minute)

        val timeToSet = Date(calendar.timeInMillis)
        pendingDate = timeToSet
        // Only a pending value is stored here. The start date changes only after the time dialog
        // calls setTime.
        view?.openTimeDialog(hour, minute)
    }

    fun clearPendingDate() {
        pendingDate = null
    }

    fun goBack() {
        view?.popBackStack()
    }

    fun submit() {
        // Validation stops the flow before anything is copied onto the ride.
        if (!validate()) return

        applyToRide()
        // By this point validate has ensured a date exists, and applyToRide has copied it into
        // ride.startDate. If the ride has no meeting point, this callback never fires, so the
        // overview is not opened.
        fetchMeetingPointTimeZoneOnDateStart(object : OnResponseReceivedListener {
            override fun onResponseReceived(o: Any?, error: RestError?) {
                if (error != null) {
                    view?.showErrorDialog(error.description)
                    return
                }
                proceedToOverview(ride)
            }
        })
    }

    /**
     * Must be paired with unregisterReceivers, since both receivers are registered on the
     * application-wide local broadcast manager.
     */
    fun registerReceivers() {
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(keyboardOpenReceiver, IntentFilter("keyboardOpenLB"))
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(keyboardCloseReceiver, IntentFilter("keyboardCloseLB"))
    }

    fun unregisterReceivers() {
        LocalBroadcastManager.getInstance(JOINApplication.appContext).unregisterReceiver(keyboardOpenReceiver)
        LocalBroadcastManager.getInstance(JOINApplication.appContext).unregisterReceiver(keyboardCloseReceiver)
    }
    // endregion

    // region Setters
    fun setRideName(rideName: String) {
        this.rideName = rideName
    }

    fun setDescription(description: String) {
        this.description = description
    }

    fun setDistance(distance: Double) {
        this.distance = distance
    }

    fun setBikeType(bikeType: BikeType) {
        this.bikeType = bikeType
    }

    fun setExperienceType(experienceType: ExperienceType) {
        this.experienceType = experienceType
        // Each experience level maps to its own title string. The when covers all five values.
        view?.showTitle(
            when (experienceType) {
                ExperienceType.BEGINNER -> R.string.j3
                ExperienceType.AMATEUR -> R.string.h3
                ExperienceType.INTERMEDIATE -> R.string.l3
                ExperienceType.ADVANCED -> R.string.f3
                ExperienceType.PRO -> R.string.n3
            }
        )
    }
    // endregion

    // region Getters
    fun getRideName(): String? = rideName
    fun getDescription(): String? = description
    fun getDistance(): Double = distance
    fun getExperienceType(): ExperienceType = experienceType
    fun getBikeType(): BikeType = bikeType
    /**
     * A ride with no route keeps the manually entered distance, as shown in applyToRide.
     */
    fun isRouteMissing(): Boolean = ride?.route == null

    open fun getFormattedDate(): String {
        date?.let { date ->
            val pattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), "ddMMMMyyyyhhmm")
            val format = SimpleDateFormat(pattern, Locale.getDefault())
            format.timeZone = getTimeZone()
            return format.format(date)
        }
        // Without a date the view receives an empty string.
        return ""
    }

    fun getRoundedTimeMillis(): Long {
        val calendar =
            Calendar.getInstance().apply { timeZone = this@CreateRideDataPresenter.timeZone; timeInMillis += 900000L - timeInMillis % 900000L }
        return calendar.timeInMillis
    }

    protected fun getTimeZone(): TimeZone? {
        return timeZone
    }

    protected fun getDate(): Date? {
        return date
    }

    // endregion

    // region Functions
    private fun validate(): Boolean {
        // Checks run in order and stop at the first failure: a blank name shows a field error, a
        // missing date only resets the scroll, and a past date shows a dialog.
        if (rideName.isNullOrBlank()) {
            view?.showNameError(JOINApplication.appContext.getString(R.string.t1))
            return false
        } else if (date == null) {
            view?.resetScroll()
            return false
        } else {
            // For example, a start date one minute before now gives a negative difference and is
            // rejected.
            if ((date ?: Date()).time - Date().time < 0) {
                view?.showErrorDialog(JOINApplication.appContext.getString(R.string.v1))
                return false
            }
        }
        return true
    }

    open fun proceedToOverview(ride: Ride?) {
        ride?.let { ride ->
            val createRideOverviewFragment = CreateRideOverviewFragment.newInstance(ride)
            // Without a meeting point, the first route point is reported instead. Missing
            // coordinates are sent as 0.
            val meetingPoint = ride.meetingPoint ?: ride.route?.points?.firstOrNull()

            manager.trackEvent(
                CreateRideEvents.ClickDetailsNext,
                mapOf(
                    RidesKeys.MeetingPoint to "${meetingPoint?.latitude ?: 0}, ${meetingPoint?.longitude ?: 0}",
                    RidesKeys.Distance to "${ride.distance}",
                    RidesKeys.Experience to "${ride.experienceType?.code}",
                    RidesKeys.BikeType to (ride.bikeType?.toDisplayName() ?: ""),
                    RidesKeys.Date to (ride.startDate?.toString() ?: ""),
                    RidesKeys.CreatorId to DefaultSessionManager.currentUserId.toString()
                )
            )

            view?.pushFragment(createRideOverviewFragment)
        }
    }

    /**
     * Used after restoring state. Unlike init, a missing experience level defaults straight to
     * BEGINNER without checking the user's profile.
     */
    private fun loadFromRide() {
        rideName = ride?.name
        description = ride?.desc
        distance = ride?.distance ?: 100000.0
        bikeType = ride?.bikeType ?: BikeType.ROADBIKE
        experienceType = ride?.experienceType ?: ExperienceType.BEGINNER
        date = ride?.startDate
    }

    /**
     * Copies the entered values into the ride object
     */
    private fun applyToRide() {
        ride?.name = rideName
        ride?.desc = description
        ride?.bikeType = bikeType
        ride?.experienceType = experienceType
        ride?.startDate = date
        // The entered distance is passed only when the ride has no route. Otherwise null is
        // passed.
        ride?.setNoRouteDistance(ride?.takeIf { it.route == null }?.let { distance })
    }

    protected fun setTimeZone(timeZone: TimeZone?) {
        this.timeZone = timeZone
    }

    private fun updateDatePicker() {
        val calendar = Calendar.getInstance()
        var year = calendar.get(Calendar.YEAR)
        var month = calendar.get(Calendar.MONTH)
        var day = calendar.get(Calendar.DAY_OF_MONTH)

        // An existing start date preselects its own day in the ride's time zone. Otherwise today's
        // date from the device calendar is used.
        date?.let { date ->
            val calendarDate = Calendar.getInstance().apply { timeZone = this@CreateRideDataPresenter.timeZone; timeInMillis = date.time }
            year = calendarDate.get(Calendar.YEAR)
            month = calendarDate.get(Calendar.MONTH)
            day = calendarDate.get(Calendar.DAY_OF_MONTH)
        }
        view?.openDatePicker(day, month, year)
    }

    private fun fetchTimeZone(listener: OnResponseReceivedListener) {
        // The zone is looked up for the current instant, not for the ride's start date.
        val now = Date().formatIso8601Utc
        view?.setLoading(true)
        // Without a meeting point the listener receives an error.
        if (ride?.meetingPoint == null) {
            view?.setLoading(false)
            listener.onResponseReceived(null, RestError(null, JOINApplication.appContext.getString(R.string.A)))
            return
        }
        ride?.meetingPoint?.let { meetingPoint ->
            UtilsDataProvider().getTimeZone(
                meetingPoint,
                now,
                object : OnResponseReceivedListener {
                    override fun onResponseReceived(response: Any?, error: RestError?) {
                        view?.setLoading(false)
                        (response as? Pair<*, *>)?.let { responsePair ->
                            setTimeZone(TimeZone.getTimeZone(responsePair.second as String))
                            listener.onResponseReceived(getTimeZone(), null)
                        } ?: listener.onResponseReceived(null, error)
                    }
                }
            )
        }
    }

    protected fun fetchMeetingPointTimeZoneOnDateStart(onResponseReceivedListener: OnResponseReceivedListener) {
        // Returns without calling the listener if the ride has no start date or no meeting point.
        ride?.startDate?.let { startDate ->
            val startDateString = startDate.formatIso8601Utc
            ride?.meetingPoint?.let { meetingPoint ->
                UtilsDataProvider().getTimeZone(
                    meetingPoint,
                    startDateString,
                    object : OnResponseReceivedListener {
                        override fun onResponseReceived(response: Any?, error: RestError?) {
                            (response as? Pair<*, *>)?.let { responsePair ->
                                ride?.timezoneOffset = (responsePair.first as Number).toInt()
                                onResponseReceivedListener.onResponseReceived(response, null)
                            } ?: onResponseReceivedListener.onResponseReceived(
                                null,
                                RestError(null, JOINApplication.appContext.getString(R.string.A))
                            )
                        }
                    }
                )
            }
        }
    }
    // endregion

    // region RestorableInterface
    override fun restoreState(savedInstanceState: Bundle) {
        // A missing key reads as an empty string, and a failed parse leaves ride null, so
        // loadFromRide then falls back to defaults.
        val rideKey = savedInstanceState.getString("rideKey", "")
        val gson = GsonHelper.buildDeserializerGson()
        ride = try {
            gson.fromJson(rideKey, Ride::class.java)
        } catch (e: Exception) {
            null
        }
        loadFromRide()
    }

    override fun saveState(bundle: Bundle) {
        // The entered values are copied first so that unsubmitted edits survive the round trip
        // through the bundle.
        applyToRide()

        val gson = GsonHelper.buildSerializerGson()
        val rideKey = try {
            gson.toJson(ride)
        } catch (e: Exception) {
            null
        }

        // A serialization failure stores null under the key, which restoreState treats like a
        // missing ride.
        bundle?.putString("rideKey", rideKey)
    }
    // endregion

    companion object
}
