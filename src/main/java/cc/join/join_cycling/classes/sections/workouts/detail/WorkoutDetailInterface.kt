/*
 * Defines what a workout detail screen offers the code that drives it, on top of
 * NavigationInterface. This covers view setup and refresh, error, permission, alert, snackbar and
 * progress feedback, screenshot capture, and launching another app by package name.
 */
package cc.join.join_cycling.classes.sections.workouts.detail

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import cc.join.join_cycling.classes.listeners.NavigationInterface
import cc.join.join_cycling.classes.sections.common.BaseFragment

interface WorkoutDetailInterface: NavigationInterface {
    fun setupView()
    fun setupStatusBarAppearance()
    fun refreshRecyclerView()
    fun getCurrentActivity(): Activity?
    fun getCurrentFragment(): BaseFragment?
    fun cleanViewHierarchy()
    fun showErrorView()
    fun generateScreenshot(): Bitmap?
    fun showPermissionDeniedView()
    fun showSnackbar(message: String, actionTitle: String?)
    fun showAlert(title: String?, message: String?)
    fun showProgressBar(show: Boolean)
    fun getLaunchIntentForPackage(namePackage: String): Intent?
    fun startGarminConnectIntent(intent: Intent)
    fun hydrateGeneralInfo()
}
