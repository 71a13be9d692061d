/*
 * Keeps a ride draft for the create-ride overview screen and turns it into display values, a
 * calendar insert, and a server create request. The view reads labels, icons and numbers through
 * getters on the current ride. When the ride or one of its fields is missing, those getters return
 * empty text or null. createRide sends the ride to RidesDataProvider, copies the returned id onto
 * the draft, logs analytics, optionally waits for a confirm dialog, and then hands off to
 * dispatchRideCreated, which broadcasts locally and opens the invite flow. saveState and
 * restoreState carry the ride across recreation as JSON under one bundle key.
 */
package cc.join.join_cycling.classes.sections.createRide.overview

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.provider.CalendarContract

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cc.join.ExperienceType
import cc.join.analytics.CreateRideEvents
import cc.join.analytics.InviteEvents
import cc.join.analytics.InviteKeys
import cc.join.analytics.RidesKeys
import cc.join.analytics.manager
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.routeInMap.RouteInMapHelper
import cc.join.join_cycling.classes.enums.RouteSourceType
import cc.join.join_cycling.classes.extensions.formatInTimeZone
import cc.join.join_cycling.classes.extensions.getIconRes
import cc.join.join_cycling.classes.extensions.getLabelRes
import cc.join.join_cycling.classes.extensions.toDisplayName
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.managers.dataProviders.RidesDataProvider
import cc.join.join_cycling.classes.managers.session.DefaultSessionManager
import cc.join.join_cycling.classes.models.rides.Ride
import cc.join.join_cycling.classes.sections.common.invitePeople.core.base.InvitePeopleFragment

import java.util.Calendar
import java.util.TimeZone

/**
 * ride is a var because restoreState replaces it; while it is null, createRide and addToCalendar
 * return without doing anything.
 */
class CreateRideOverviewPresenter(private val view: CreateRideOverviewInterface,
                                  private var ride: Ride?) : RestorableInterface {

    //region Interface
    override fun saveState(bundle: Bundle) {
        // If Gson throws, the exception is swallowed and null is stored under the key.
        var serializedRideEvent: String? = null
        val gson = GsonHelper.buildSerializerGson()
        try {
            serializedRideEvent = gson.toJson(ride)
        } catch (e: Exception) {
        }

        bundle?.putString(RIDE_KEY, serializedRideEvent)
    }

    override fun restoreState(savedInstanceState: Bundle) {
        // A missing key gives an empty string to parse.
        val serializedRideEvent = savedInstanceState.getString(RIDE_KEY, "")
        var deserializedRideEvent: Ride? = null
        val gson = GsonHelper.buildDeserializerGson()
        try {
            deserializedRideEvent = gson.fromJson(serializedRideEvent, Ride::class.java)
        } catch (e: Exception) {
        }

        // The ride is overwritten even when parsing failed, so a failed restore leaves the
        // presenter with no ride.
        ride = deserializedRideEvent
    }
    //endregion

    //region User's info
    val userThumbnailUrl: String?
        get() = DefaultSessionManager.getCurrentUser()?.getThumbnailUrl()

    /**
     * Empty when no user is signed in, so the view can show a blank placeholder.
     */
    val userInitials: String
        get() = DefaultSessionManager.getCurrentUser()?.getInitials() ?: ""

    val userDisplayName: String
        get() = DefaultSessionManager.getCurrentUser()?.getDisplayName() ?: ""
    //endregion

    //region General
    fun navigateBack() {
        view?.popBackStack()
    }
    //endregion

    //region Ride's info
    val title: String
        get() = ride?.name ?: ""

    val description: String?
        get() = ride?.desc

    /**
     * Formats the start date using the ride's own stored offset; it is empty when the ride or its
     * start date is missing.
     */
    val formattedDate: String
        get() = ride?.startDate?.formatInTimeZone(ride?.timezoneOffsetMillis) ?: ""

    val distance: Double?
        get() = ride?.distance

    /**
     * Maps each experience level to a string resource id; null when there is no ride or no level
     * set.
     */
    val experienceLabel: Int?
        get() = when (ride?.experienceType) {
            ExperienceType.BEGINNER -> R.string.i3
            ExperienceType.AMATEUR -> R.string.g3
            ExperienceType.INTERMEDIATE -> R.string.k3
            ExperienceType.ADVANCED -> R.string.e3
            ExperienceType.PRO -> R.string.m3
            null -> null
        }

    /**
     * Delegates to the bike type's extension; null when the ride or its bike type is missing.
     */
    val bikeTypeIcon: Int?
        get() {
            return this.ride?.bikeType?.getIconRes()
        }

    val bikeTypeLabel: Int?
        get() {
            return this.ride?.bikeType?.getLabelRes()
        }

    val routeElevation: Double?
        get() = ride?.route?.elevation

    /**
     * Opens the device calendar's insert screen for a one-hour event that carries the ride's name
     * and description.
     */
    fun addToCalendar() {
        this.ride?.let {
            // Without a start date, no intent is built.
            val beginDate = it.startDate ?: return
            val endDate = Calendar.getInstance()

            endDate.timeZone.rawOffset = (it.timezoneOffsetMillis ?: (TimeZone.getDefault().rawOffset / 1000))
            endDate.time = beginDate
            // The end time is one hour after the start: a ride starting at 18:00 gets an event
            // ending at 19:00.
            endDate.add(Calendar.HOUR, 1)

            val intent = Intent(Intent.ACTION_INSERT)
                    .setType("vnd.android.cursor.item/event")
                    .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginDate.time)
                    .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endDate.timeInMillis)
                    .putExtra(CalendarContract.Events.TITLE, it.name ?: "")
                    .putExtra(CalendarContract.Events.DESCRIPTION, it.desc ?: "")
            view?.startActivityIfResolvable(intent)
        }
    }
    //endregion

    //region Ride's handling
    fun createRide() {
        // Without a ride, the loading indicator is never shown.
        if (ride == null) return
        view?.setLoading(true)

        val dataProvider = RidesDataProvider()
        // The callback clears the loading state first, whatever the outcome.
        dataProvider.createRide(ride!!, OnResponseReceivedListener { restData, restError ->
            view?.setLoading(false)

            // A response counts as success only when its data casts to an array of rides; anything
            // else, null included, shows the error's description.
            val rides = restData as? Array<Ride>
            if (rides != null) {
                val ride = this@CreateRideOverviewPresenter.ride!!
                // The server-assigned id comes from the first returned ride and is written onto
                // the draft held by this presenter.
                ride.id = rides.first().id

                //Analytics
                val meetingPoint = ride.meetingPoint ?: ride.route?.points?.first()

                // Missing coordinates are logged as 0, so a ride with no meeting point and no
                // route points reports "0, 0".
                val meetingPointValue = "${meetingPoint?.latitude ?: 0}, ${meetingPoint?.longitude ?: 0}"
                val distanceValue = "${ride.distance}"
                val experienceValue = "${ride.experienceType?.code}"
                val bikeTypeValue = ride.bikeType?.toDisplayName() ?: ""
                val dateValue = ride.startDate?.toString() ?: ""
                val creatorIdValue = "${DefaultSessionManager.currentUserId}"
                // Falls back to the MANUAL label when the route or its source type is missing.
                val rideTypeValue = ride.route?.sourceType?.label ?: RouteSourceType.MANUAL.label
                val rideIdValue = "${ride.id}"

                manager.trackEvent(CreateRideEvents.ClickCreate,
                        hashMapOf(
                                RidesKeys.From to "RidesList",
                                RidesKeys.MeetingPoint to meetingPointValue,
                                RidesKeys.Distance to distanceValue,
                                RidesKeys.Experience to experienceValue,
                                RidesKeys.BikeType to bikeTypeValue,
                                RidesKeys.Date to dateValue,
                                RidesKeys.CreatorId to creatorIdValue,
                                RidesKeys.RideType to rideTypeValue,
                                RidesKeys.RideId to rideIdValue
                        ))

                //Subscription check
                if (DefaultSessionManager.isSubscriptionActive) {
                    // With an active subscription, the ride is dispatched only after the user
                    // presses the dialog's button; otherwise it is dispatched at once.
                    view?.showConfirmDialog(
                            title = JOINApplication.appContext.getString(R.string.D6),
                            message = JOINApplication.appContext.getString(R.string.C6),
                            onClickListener = DialogInterface.OnClickListener { _, _ ->
                                dispatchRideCreated(rides.first().id)
                            })
                } else {
                    dispatchRideCreated(rides.first().id)
                }
            } else {
                view?.showErrorDialog(restError?.description)
            }
        })
    }

    /**
     * Announces the new ride inside the app, then moves on to inviting people to it.
     */
    private fun dispatchRideCreated(rideId: Int) {
        view?.showMessage(JOINApplication.appContext.getString(R.string.A1))
        // Receivers must register for this action name and read the extras "rideId" and, for group
        // rides, "groupId".
        val intent = Intent("rideCreatedLB")
        intent.putExtra("rideId", rideId)
        ride?.let {
            it.groupOrganizer?.let { group ->
                intent.putExtra("groupId", group.id)
            }
        }
        // LocalBroadcastManager delivers only within this app's process.
        LocalBroadcastManager.getInstance(JOINApplication.appContext).sendBroadcast(intent)

        // The id passed in is written back so that the analytics event and the invite screen both
        // use the same id.
        ride!!.id = rideId

        manager.trackEvent(
                InviteEvents.PageLoad,
                hashMapOf(
                        InviteKeys.Type to "ride",
                        InviteKeys.From to "create",
                        InviteKeys.RideId to "${ride!!.id}"
                )
        )

        //Do invite flow
        view?.pushFragment(InvitePeopleFragment.newRideInstance(ride!!.id, true))
    }
    //endregion

    //region Route
    fun showRouteOnMap(mapHelper:RouteInMapHelper) {
        // The map shows satellite imagery only when hasStarted() is true. A null ride counts as
        // not started.
        mapHelper.updateRoute(
                ride?.meetingPoint,
                ride?.route?.points?.asList(),
                ride?.hasStarted() == true
        )
    }
    //endregion

    companion object {
        /**
         * This key is shared by saveState and restoreState.
         */
        private const val RIDE_KEY = "rideKey"
    }
}
