/*
 * Lists the photos of one ride and pages through them with the base presenter, which calls
 * fetchPage. fetchPage is answered from the ride-photos endpoint. The ride id survives recreation
 * under "rideIdKey". A local broadcast receiver listens for "rideDeletedLB" for as long as the
 * instance lives. It is registered in init and removed only in unregister(), which also runs the
 * base class's cleanup first.
 */
package cc.join.join_cycling.classes.sections.rides.rideDetail

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cc.join.features.base.OnResponseReceivedListener
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.classes.managers.dataProviders.PhotosDataProvider
import cc.join.join_cycling.classes.sections.rides.ridePhotosList.RidePhotosListInterface
import cc.join.join_cycling.classes.sections.rides.ridePhotosList.RidePhotosPresenter

/**
 * Photos of one ride. The screen closes when that ride is deleted; the receiver is registered on
 * construction, so each instance must be released through unregister().
 */
class RidePhotosFromRidePresenter(
    view: RidePhotosListInterface?,
    private var rideId: Int?
) : RidePhotosPresenter(view) {

    private val rideDeletedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // An intent whose extras have no "rideId" gives the -1 default, which the next check
            // rejects. Otherwise the id must equal this screen's rideId; for example, 42 against
            // 42 pops the screen.
            val deletedId = intent?.extras?.getInt("rideId", -1)
            if (deletedId != -1 && deletedId == rideId) {
                view?.popBackStack()
            }
        }
    }

    init {
        // The receiver is registered on the application context, not on a view, so it stays
        // registered until unregister() runs.
        LocalBroadcastManager.getInstance(JOINApplication.getAppContext())
            .registerReceiver(rideDeletedReceiver, IntentFilter("rideDeletedLB"))
    }

    override fun restoreState(savedInstanceState: Bundle) {
        // If the bundle has no "rideIdKey", the id passed to the constructor is kept.
        if (savedInstanceState.containsKey("rideIdKey")) rideId = savedInstanceState.getInt("rideIdKey")
        super.restoreState(savedInstanceState)
    }

    override fun saveState(bundle: Bundle) {
        super.saveState(bundle)
        rideId?.let { bundle?.putInt("rideIdKey", it) }
    }

    override fun unregister() {
        super.unregister()
        // The receiver is removed after the base class's own cleanup; LocalBroadcastManager drops
        // it for every filter it was registered with.
        LocalBroadcastManager.getInstance(JOINApplication.getAppContext())
            .unregisterReceiver(rideDeletedReceiver)
    }

    override fun fetchPage(page: Int, onResponseReceivedListener: OnResponseReceivedListener) {
        val id = rideId
        // With no ride id there is nothing to request, so loading is switched off, the view's
        // spinner is hidden and the listener is never called.
        if (id == null) {
            setLoading(false)
            view?.hideLoading()
            return
        }
        PhotosDataProvider().fetchRidePhotos(id, page, onResponseReceivedListener)
    }
}
