/*
 * Lists the ride photos of one user. The base presenter pages through results by calling
 * fetchPage, which this subclass answers from the user-photos endpoint. The user id is carried
 * across recreation in the saved-state bundle under "userIdKey".
 */
package cc.join.join_cycling.classes.sections.profileUser

import android.os.Bundle

import cc.join.features.base.OnResponseReceivedListener
import cc.join.join_cycling.classes.managers.dataProviders.PhotosDataProvider
import cc.join.join_cycling.classes.sections.rides.ridePhotosList.RidePhotosListInterface
import cc.join.join_cycling.classes.sections.rides.ridePhotosList.RidePhotosPresenter

/**
 * Photos one user took on rides.
 */
class RidePhotosFromUserPresenter(
    view: RidePhotosListInterface?,
    private var userId: Int?
) : RidePhotosPresenter(view) {

    override fun restoreState(savedInstanceState: Bundle) {
        // If the bundle has no "userIdKey", the id passed to the constructor is kept.
        if (savedInstanceState.containsKey("userIdKey")) userId = savedInstanceState.getInt("userIdKey")
        super.restoreState(savedInstanceState)
    }

    override fun saveState(bundle: Bundle) {
        super.saveState(bundle)
        userId?.let { bundle?.putInt("userIdKey", it) }
    }

    override fun fetchPage(page: Int, onResponseReceivedListener: OnResponseReceivedListener) {
        val id = userId
        // With no user id there is nothing to request, so loading is switched off, the view's
        // spinner is hidden and the listener is never called.
        if (id == null) {
            setLoading(false)
            view?.hideLoading()
            return
        }
        PhotosDataProvider().fetchUserPhotos(id, page, onResponseReceivedListener)
    }
}
