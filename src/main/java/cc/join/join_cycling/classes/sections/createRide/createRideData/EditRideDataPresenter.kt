/*
 * Saves edits to an existing ride through RidesDataProvider, then sends a local "rideEditedLB"
 * broadcast and pops the screen. When the subscription is active, an alert is shown first, and the
 * broadcast waits for a tap on it. Date formatting is also overridden. If a date exists but no
 * time zone is set, the meeting point's time zone is fetched, an empty string is returned
 * meanwhile, and the formatted text is pushed to the view once the fetch answers.
 */
package cc.join.join_cycling.classes.sections.createRide.createRideData

import android.content.DialogInterface
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.managers.dataProviders.RidesDataProvider
import cc.join.join_cycling.classes.managers.session.DefaultSessionManager
import cc.join.join_cycling.classes.models.rides.Ride
import java.util.TimeZone

class EditRideDataPresenter(mInterface: CreateRideDataInterface, ride: Ride?) : CreateRideDataPresenter(mInterface, ride) {

    // Saves the edited ride and notifies listeners once the request succeeds
    override fun proceedToOverview(ride: Ride?) {
        ride?.run {
            view?.setLoading(true)
            RidesDataProvider().editRideData(ride, object : OnResponseReceivedListener {
                override fun onResponseReceived(response: Any?, error: RestError?) {
                    view?.setLoading(false)
                    // An error shows its description in a dialog and returns, so nothing is
                    // broadcast and the screen stays open.
                    error?.run {
                        view?.showErrorDialog(description)
                        return
                    }

                    // With an active subscription, the broadcast and pop happen only from the
                    // alert's click listener.
                    if (DefaultSessionManager.isSubscriptionActive) {
                        view?.showAlert(JOINApplication.appContext.getString(R.string.B6),
                                JOINApplication.appContext.getString(R.string.A6),
                                DialogInterface.OnClickListener { dialogInterface, i -> notifyRideEdited(ride) })
                    } else notifyRideEdited(ride)

                }
            })
        }
    }

    private fun notifyRideEdited(ride: Ride) {
        val intent = Intent("rideEditedLB")

        intent.putExtra("rideId", ride.id)

        // The groupId extra is added only when the ride has a groupOrganizer.
        ride.groupOrganizer?.run { intent.putExtra("groupId", id) }

        LocalBroadcastManager.getInstance(JOINApplication.appContext).sendBroadcast(intent)

        view?.popBackStack()
    }

    override fun getFormattedDate() : String {
        if (getDate() == null) return ""

        // Without a time zone this returns "" now. The text arrives later via updateDisplay if the
        // response is a Pair whose second element is a zone ID string; any other response leaves
        // the date blank.
        if (getTimeZone() == null) {
            view?.setLoading(true)

            fetchMeetingPointTimeZoneOnDateStart(object : OnResponseReceivedListener {
                override fun onResponseReceived(response: Any?, error: RestError?) {
                    view?.setLoading(false)

                    (response as? Pair<*, *>)?.let {
                        setTimeZone(TimeZone.getTimeZone(it.second as String))
                        updateDisplay()
                    }
                }
            })
        } else return super.getFormattedDate()

        return ""
    }

    private fun updateDisplay() {
        // Calls the parent's formatting directly, bypassing the time zone check in this class's
        // override.
        view?.setDateText(super.getFormattedDate())
    }
}
