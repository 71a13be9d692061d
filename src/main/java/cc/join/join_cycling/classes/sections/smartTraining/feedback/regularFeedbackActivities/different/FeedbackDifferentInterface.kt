/*
 * Lists the view calls the feedback presenters make: text setters for power, ride type, distance,
 * heart rate and RPE, and error displays for ranges, power, heart rate and ride type. It also
 * covers next and delete button state, background colours and progress. getHostActivity supplies
 * the Activity the ride type sheet is built on.
 */
package cc.join.join_cycling.classes.sections.smartTraining.feedback.regularFeedbackActivities.different

import android.app.Activity
import cc.join.Rpe
import cc.join.features.base.FragmentWithKeyboardInterface

interface FeedbackDifferentInterface : FragmentWithKeyboardInterface {
	fun initInterface()
	fun showLeaveWithoutSavingDialog()
	fun setNextClickable(enabled: Boolean)
	fun setBackgroundGradient(fromColor: Int, toColor: Int)
	fun animateBackground(fromColor: Int, toColor: Int)
	fun showRangeError(min: Int, max: Int)
	fun showErrorDialog(message: String?)
	fun setHeartRateText(heartRateText: String)
	fun getHostActivity(): Activity?
	fun setNextEnabled(enabled: Boolean)
	fun applyLightStatusBar()
	fun releaseViews()
	fun setPowerText(powerText: String)
	fun setTypeText(valueText: String)
	fun showPowerError()
	fun setRpe(rpe: Rpe)
	fun setDistanceText(distanceText: String)
	fun setProgressVisible(visible: Boolean)
	fun setDeleteClickable(clickable: Boolean)
	fun showRideTypeError()
	fun showHeartRateError()
	fun setRpeDetails(rpe: Rpe, name: String, explanation: String)
}
