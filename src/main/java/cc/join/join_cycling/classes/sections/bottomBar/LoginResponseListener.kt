/*
 * Handles the result of a login request by routing it to the presenter or the bottom bar view. An
 * error shows a dialog whose button opens the login screen. A UserLogged response logs a sign-in
 * analytics event and calls presenter.onLoginSuccess. A LoginAttempt with a token and CREATE
 * status is serialized to JSON and handed to the view. Every other case, including a null
 * response, another attempt status or a failed serialization, shows the same generic dialog with
 * no button action.
 */
package cc.join.join_cycling.classes.sections.bottomBar

import android.content.DialogInterface

import cc.join.analytics.LoginEvents
import cc.join.analytics.LoginKeys
import cc.join.analytics.manager
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.models.loginAttempt.LoginAttempt
import cc.join.join_cycling.classes.models.user.UserLogged

class LoginResponseListener(private val presenter: BottomBarPresenter) : OnResponseReceivedListener {

    override fun onResponseReceived(response: Any?, error: RestError?) {

        // An error takes precedence over any response. The login screen opens only when this dialog's
        // button is clicked.
        if (error != null) {
            presenter.bottomBarView.showDialog(JOINApplication.appContext.getString(R.string.y),
                    error.description, DialogInterface.OnClickListener { dialog, which -> onErrorDismissed(presenter, dialog, which) })
        } else {

            if (response is UserLogged) {

                manager.trackEvent(LoginEvents.Success,
                    mapOf(
                        LoginKeys.Method to "Mail",
                        LoginKeys.What to "SignIn"
                    )
                )

                presenter.onLoginSuccess()

            } else if (response is LoginAttempt) {

                val loginAttempt = response

                // Both checks must pass; a null token or any other status falls through to the
                // generic dialog.
                if (loginAttempt.token != null && loginAttempt.status == LoginAttempt.Status.CREATE) {

                    val gson = GsonHelper.buildDeserializerGson()
                    val jsonText: String
                    try {
                        // The view receives the attempt as JSON text, not as the object.
                        jsonText = gson.toJson(response, LoginAttempt::class.java)
                    } catch (ex: Exception) {
                        presenter.bottomBarView.showDialog(JOINApplication.appContext.getString(R.string.y),
                                JOINApplication.appContext.getString(R.string.A),
                                null)
                        // This early return is what allows jsonText to be a val assigned only
                        // inside the try block.
                        return
                    }

                    presenter.bottomBarView.showLoginAttempt(jsonText)
                } else {
                    presenter.bottomBarView.showDialog(JOINApplication.appContext.getString(R.string.y),
                            JOINApplication.appContext.getString(R.string.A),
                            null)
                }
            } else {
                // Reached for a null response or any type other than the two handled above.
                presenter.bottomBarView.showDialog(JOINApplication.appContext.getString(R.string.y),
                        JOINApplication.appContext.getString(R.string.A),
                        null)
            }
        }
    }

    companion object {
        @JvmStatic
        private fun onErrorDismissed(owner: BottomBarPresenter, dialog: DialogInterface, errorCause: Int) {
            owner.bottomBarView.openLoginScreen(false)
        }
    }
}
