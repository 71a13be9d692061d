/*
 * Calls a photos-list presenter makes on its screen: error dialog, progress spinner, content or
 * empty state, and stopping loaders.
 */
package cc.join.join_cycling.classes.sections.rides.ridePhotosList

import cc.join.features.base.NavigationInterface

interface RidePhotosListInterface : NavigationInterface {

    fun showError(errorMsg: String?)

    fun showProgress(show: Boolean)

    fun showContent(showEmptyScreen: Boolean, title: String?, message: String?, showAction: Boolean?)

    fun hideLoading()

}
