package cc.join.join_cycling.classes.sections.profileUser.editProfile

import android.net.Uri
import cc.join.features.base.BaseFragment
import cc.join.features.base.NavigationInterface

/**
 * View contract for the profile editor. Because it extends NavigationInterface, every implementer
 * must also provide navigation, and fragment exposes the hosting fragment.
 */
interface EditProfileInterface: NavigationInterface {

    fun showError(error: String?)

    fun setUpViews()

    fun showBirthYear(birthYear: String)

    fun setAvatarImage(picturePath: Uri)

    fun showCity(city: String?)

    fun setSaving(saving: Boolean)

    fun markLastNameMissing()

    fun showDataChangedDialog()

    fun showAlert(title: String?, message: String?)

    fun markFirstNameMissing()

    fun setMenstrualTrackingChecked(checked: Boolean)

    val fragment: BaseFragment?

    fun openDateDialog(initialYear: Int)
}
