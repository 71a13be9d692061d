/*
 * View contract for the sign-in screen's presenter: navigation plus hooks for the email value,
 * opening the inbox, errors, loading, the keyboard, scrolling and enabling submit.
 */
package cc.join.join_cycling.classes.sections.signIn.login

import android.app.Activity

import cc.join.features.base.NavigationInterface

interface SignInInterface : NavigationInterface {
  val hostActivity: Activity?

  var email: String?

  fun openInbox(email: String?)
  fun scrollToTop()

  fun showErrorDialog(
      titleId: Int,
      message: String?
  )

  fun setFooterHidden(hidden: Boolean)

  fun hideKeyboard()

  fun setSubmitEnabled(enabled: Boolean)

  fun scrollToMailField()

  fun setLoading(loading: Boolean)

  fun showNoMailDialog()
}
