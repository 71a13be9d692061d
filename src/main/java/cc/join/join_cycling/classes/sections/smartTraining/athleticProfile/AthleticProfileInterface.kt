/*
 * Declares what an athletic-profile screen offers to the code that drives it: filling height,
 * weight, age, FTP, name, gender and units as text, showing errors, progress and dialogs, enabling
 * saving, handling keyboard and focus, and exposing its BaseFragment.
 */
package cc.join.join_cycling.classes.sections.smartTraining.athleticProfile

import cc.join.features.base.BaseFragment
import cc.join.features.base.FragmentWithKeyboardInterface

interface AthleticProfileInterface: FragmentWithKeyboardInterface {

    fun setHeightError(error: String?)

    fun setHeight(height: String?)

    fun setWeight(weight: String?)

    fun setAge(age: String?)

    fun setFtp(ftp: String?)

    fun setName(name: String?)

    fun setGender(gender: String?)

    fun setUnits(units: String)

    fun showErrorMessage(message: String?)

    fun showEmptyState()

    fun showProgress()

    fun hideProgress()

    fun refresh()

    fun showNextStep()

    fun showLoading()

    fun dismissKeyboard()

    fun setSaveEnabled(isEnabled: Boolean)

    fun showDialog(title: String?, message: String?)

    fun clearFocus()

    fun setLoading(isLoading: Boolean)

    fun onBackPressed()

    /**
     * May return null, so callers must handle that case.
     */
    fun getFragment(): BaseFragment?
}
