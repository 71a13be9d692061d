/*
 * Lets an account-auth presenter drive its screen through a launch context and error, success,
 * failure and embedded-page displays.
 */
package cc.join.join_cycling.classes.sections.settings.accountAuth

import android.content.Context
import cc.join.features.base.NavigationInterface

interface AccountAuthInterface : NavigationInterface {
    val activityContext: Context?
    fun showErrorDialog(title: String?, message: String?)
    fun showSuccessView()
    fun showFailureView()
    fun showWebPage(url: String)
}
