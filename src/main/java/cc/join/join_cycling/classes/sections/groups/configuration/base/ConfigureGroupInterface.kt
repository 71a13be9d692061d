/*
 * Declares what a group configuration screen offers its presenter. This includes access to its
 * fragment and host activity, and prompts for a missing name, description or location. It also has
 * setters for the avatar, image, icon, privacy text, menu button, loading state and errors.
 */
package cc.join.join_cycling.classes.sections.groups.configuration.base

import android.app.Activity
import android.net.Uri
import cc.join.features.base.BaseFragment
import cc.join.features.base.FragmentWithKeyboardInterface

interface ConfigureGroupInterface : FragmentWithKeyboardInterface {

    fun getFragment(): BaseFragment?

    fun getHostActivity(): Activity?

    fun showNameRequired()

    fun showMessage(value: String)

    fun showDescriptionRequired()

    fun showDiscardDialog()

    fun showLocation(value: String?)

    fun setAvatar(value: Uri)

    fun showLocationRequired()

    /**
     * The privacy text is passed as an Int rather than a String.
     */
    fun setPrivacyText(value: Int)

    fun loadIcon(url: String?, initials: String?)

    fun setMenuButtonEnabled(enabled: Boolean)

    fun showError(description: String?)

    fun setLoading(value: Boolean)

    fun showImage(uri: Uri)
}
