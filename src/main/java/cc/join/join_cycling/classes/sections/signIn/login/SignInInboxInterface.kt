/*
 * View contract the inbox presenter drives: navigation, an optional host activity for dialogs, and
 * the no-mail dialog.
 */
package cc.join.join_cycling.classes.sections.signIn.login

import android.app.Activity

import cc.join.features.base.NavigationInterface

interface SignInInboxInterface : NavigationInterface {

    val hostActivity: Activity?

    fun showNoMailDialog()
}
