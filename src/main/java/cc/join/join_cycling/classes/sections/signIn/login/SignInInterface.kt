package cc.join.join_cycling.classes.sections.signIn.login

import android.app.Activity

import cc.join.features.base.NavigationInterface

/**
 * Declares the same hostActivity and showNoMailDialog members as SignInInboxInterface.
 */
interface SignInInterface : NavigationInterface {
  val hostActivity: Activity?

  var email: String?

  fun showMessage(message: String?)
  fun showSuccess()

  fun showFieldError(
      errorCode: Int,
      message: String?
  )

  fun setProgressVisible(visible: Boolean)

  fun hideKeyboard()

  fun setRefreshing(refreshing: Boolean)

  fun showRetry()

  fun setButtonEnabled(enable: Boolean)

  fun showNoMailDialog()
}
