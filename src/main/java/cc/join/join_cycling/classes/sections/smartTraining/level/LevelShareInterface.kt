/*
 * Defines what LevelSharePresenter calls on its screen: view setup and teardown, share-card
 * capture, status bar, errors and host fragment and activity access.
 */
package cc.join.join_cycling.classes.sections.smartTraining.level

import android.app.Activity
import android.graphics.Bitmap
import cc.join.features.base.BaseFragment
import cc.join.features.base.NavigationInterface

interface LevelShareInterface : NavigationInterface {
    fun initViews()
    fun captureBitmap(): Bitmap?
    fun clearViews()
    fun applyDarkStatusBar()
    fun showError(message: String)
    fun getFragment(): BaseFragment?
    fun getHostActivity(): Activity?
}
