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

    fun showProgress()

    fun setEmail(email: String)

    fun setAvatarImage(picturePath: Uri)

    fun setUsername(userName: String?)

    fun setSaveEnabled(enabled: Boolean)

    fun onSaveComplete()

    fun finishEditing()

    fun updateName(firstname: String?, lastname: String?)

    fun showDatePicker()

    fun setRefreshing(refreshing: Boolean)

    val fragment: BaseFragment?

    fun openDateDialog(initialYear: Int)
}
