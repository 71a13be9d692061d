/*
 * Shows the photo list of one group: fetchPage asks PhotosDataProvider for a page of that group's
 * photos, and the rest of the list handling comes from RidePhotosPresenter. At construction a
 * local broadcast receiver is registered for group and ride deletion, and unregister removes it
 * again. When a deletion broadcast carries this group's id, the view is popped from the back
 * stack. The group id is kept across recreation through saveState and restoreState.
 */
package cc.join.join_cycling.classes.sections.groups.photos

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

class RidePhotosFromGroupPresenter(
    view: RidePhotosListInterface?,
    private var groupId: Int?
) : RidePhotosPresenter(view) {
    /**
     * One receiver serves both deletion actions, so the single unregisterReceiver call in
     * unregister detaches it from both filters.
     */
    private val deletionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val extras = intent?.extras
            // A missing "groupId" extra reads as -1 and is ignored by the check below, for ride
            // deletions as well as group deletions.
            val groupId = extras?.getInt("groupId", -1)

            // Only react when the broadcast refers to the group shown here
            if (groupId != -1 && groupId == this@RidePhotosFromGroupPresenter.groupId) {
                view?.popBackStack()
            }
        }
    }

    override fun restoreState(savedInstanceState: Bundle) {
        // A missing key maps back to null, because saveState writes the key only for a non-null
        // id. The id is set before delegating to super.
        groupId = if (savedInstanceState.containsKey("groupIdKey")) savedInstanceState.getInt("groupIdKey") else null
        super.restoreState(savedInstanceState)
    }

    override fun saveState(bundle: Bundle) {
        super.saveState(bundle)

        groupId?.let { id ->
            bundle?.putInt("groupIdKey", id)
        }
    }

    /**
     * Kotlin runs initializers in textual order, so deletionReceiver is already built here; moving
     * this block above its declaration would register null. The application context keeps the
     * registration alive until unregister is called.
     */
    init {
        // Register deletion events receiver
        LocalBroadcastManager.getInstance(JOINApplication.getAppContext())
            .registerReceiver(
                deletionReceiver, IntentFilter(
                    "groupDeletedLB"
                )
            )
        LocalBroadcastManager.getInstance(JOINApplication.getAppContext())
            .registerReceiver(
                deletionReceiver, IntentFilter(
                    "rideDeletedLB"
                )
            )
    }


    /**
     * Must be called when the presenter is discarded, or the receiver stays registered with the
     * application-wide LocalBroadcastManager.
     */
    override fun unregister() {
        super.unregister()

        // Unregister deletion event receiver
        LocalBroadcastManager.getInstance(JOINApplication.getAppContext())
            .unregisterReceiver(deletionReceiver)
    }

    override fun fetchPage(page: Int, onResponseReceivedListener: OnResponseReceivedListener) {
        // A new PhotosDataProvider is created per call; the page number and listener are passed
        // through unchanged, so the response goes straight to the caller's listener.
        groupId?.let { id ->
            val photosManager = PhotosDataProvider()
            photosManager.fetchGroupPhotos(id, page, onResponseReceivedListener)
        } ?: run {
            // With no group id no request is made, so the loading state is cleared here; otherwise
            // the list would be left showing its loading indicator.
            setLoading(false)
            view?.hideLoading()
        }
    }

    companion object
}
