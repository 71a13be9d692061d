/*
 * Defines the view that the feedback presenters drive. They push texts, ranges and enabled states
 * into it, request errors and dialogs, and get the host activity from it to open bottom sheets.
 */
package cc.join.join_cycling.classes.sections.smartTraining.feedback.different

import android.app.Activity
import cc.join.features.base.FragmentWithKeyboardInterface

interface FeedbackDifferentInterface : FragmentWithKeyboardInterface {

    fun setDeleteVisible(visible: Boolean)
    fun setTitle(title: String?)
    fun setSummaryTexts(date: String?, duration: String?, times: String?)
    fun setTagText(tag: String?)
    fun setEditingEnabled(enabled: Boolean)
    fun dismissView()
    fun showLoading()
    fun setLoadingVisible(visible: Boolean)
    fun hideLoading()
    fun setSaveEnabled(enabled: Boolean)
    fun showPowerError()
    fun showHeartRateError()
    fun showDiscardDialog()
    fun getHostActivity(): Activity?

    fun setPowerText(text: String?)
    fun setRideTypeText(text: String?)
    fun showRideTypeError()

    fun setDistanceText(text: String?)
    fun setDistanceRange(lowerRange: Int, upperRange: Int)
    fun setPowerRange(lowerRange: Int, upperRange: Int)
    fun setDuration(minutes: Int)
    /**
     * The rowing presenter passes 1 and 320 when the display is metric, and 1 and 200 otherwise.
     */
    fun showDistanceError(lowerRange: Int, upperRange: Int)
}
