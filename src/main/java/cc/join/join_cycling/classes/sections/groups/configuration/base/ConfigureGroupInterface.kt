package cc.join.join_cycling.classes.sections.groups.configuration.base

import android.app.Activity
import android.net.Uri
import cc.join.features.base.BaseFragment
import cc.join.features.base.FragmentWithKeyboardInterface

/**
 * View contract for the group configuration presenters. After a save response, the create flow
 * reports back through setLoading, showMessage and showError.
 */
interface ConfigureGroupInterface : FragmentWithKeyboardInterface {

    fun getFragment(): BaseFragment?

    fun getActivity3(): Activity?

    fun close()

    fun showMessage(value: String)

    fun showProgress()

    fun clearFocus()

    fun showTitleError(value: String?)

    fun setAvatar(value: Uri)

    fun onSaved()

    fun setStatus(value: Int)

    fun showAlert(title: String?, message: String?)

    fun setProgressVisible(value: Boolean)

    fun showError(description: String?)

    fun setLoading(value: Boolean)

    fun showImage(uri: Uri)
}
