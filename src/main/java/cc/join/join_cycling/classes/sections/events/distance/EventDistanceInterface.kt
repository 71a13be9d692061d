/*
 * Callbacks the distance presenter uses to drive its screen, adding view setup, value updates and
 * teardown to navigation.
 */
package cc.join.join_cycling.classes.sections.events.distance

import android.app.Activity
import cc.join.features.base.NavigationInterface

interface EventDistanceInterface : NavigationInterface {
  fun setUpViews()
  fun setValueText(text: String)
  fun applyLightStatusBar()
  fun clearViews()
  fun getHostActivity(): Activity?
  fun setConfirmButtonText(text: Int)
  fun updateValueEditText()
}
