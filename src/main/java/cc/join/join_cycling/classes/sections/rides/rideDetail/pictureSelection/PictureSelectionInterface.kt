/*
 * View contract that PictureSelectionFragment implements so its presenter can show progress,
 * enable selection and report errors.
 */
package cc.join.join_cycling.classes.sections.rides.rideDetail.pictureSelection

import cc.join.features.base.NavigationInterface

interface PictureSelectionInterface : NavigationInterface {
    fun showProgress(show: Boolean)
    fun setSelectEnabled(enabled: Boolean)
    fun showError(message: String?)
}
