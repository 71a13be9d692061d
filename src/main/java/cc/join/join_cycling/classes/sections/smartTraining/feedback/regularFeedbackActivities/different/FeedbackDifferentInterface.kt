package cc.join.join_cycling.classes.sections.smartTraining.feedback.regularFeedbackActivities.different

import android.app.Activity
import cc.join.Rpe
import cc.join.features.base.FragmentWithKeyboardInterface

/**
 * View driven by the feedback presenters. showRangeError receives minimum and maximum as plain
 * display numbers, for example 1 and 200.
 */
interface FeedbackDifferentInterface : FragmentWithKeyboardInterface {
	fun initInterface()
	fun close()
	fun setEnabled(enabled: Boolean)
	fun setProgress(capacity: Int, progress: Int)
	fun setRange(minRange: Int, maxRange: Int)
	fun showRangeError(min: Int, max: Int)
	fun setHint(hint: String?)
	fun setDescription(description: String)
	/**
	 * When this is null, the cycling presenter does not open the ride type sheet.
	 */
	fun getActivity6(): Activity?
	fun setNextEnabled(enabled: Boolean)
	fun showLoading()
	fun hideLoading()
	fun setValueText(valueText: String)
	fun setTypeText(valueText: String)
	fun showValueError()
	fun setRpe(rpe: Rpe)
	fun setDistanceText(distanceText: String)
	fun setVisible(visible: Boolean)
	fun setSaveEnabled(saveEnabled: Boolean)
	fun showRideTypeError()
	fun showRequiredError()
	fun saveFeedback(rpe: Rpe, progress: String, comments: String)
}
