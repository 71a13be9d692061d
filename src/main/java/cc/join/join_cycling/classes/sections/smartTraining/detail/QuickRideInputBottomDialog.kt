/*
 * Bottom sheet with one time slider that sends a quick ride's duration to
 * DefaultSmartTrainingDataProvider to create, update or delete it. The slider reports minutes
 * through timeSeekBarChangeListener, and modifyTime stores them as seconds in duration. The
 * computed properties then derive the shown minutes and whether confirm may be tapped. Confirm
 * routes to create or update according to isEditing, while delete asks for confirmation first.
 * Each request turns the progress state on and, on a BaseActivity host, blocks input.
 * handleQuickRideResponse then either shows an error and keeps the sheet open, or dismisses it and
 * notifies mListener.
 */
package cc.join.join_cycling.classes.sections.smartTraining.detail

import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.Rpe
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.classes.managers.dataProviders.DefaultSmartTrainingDataProvider
import cc.join.join_cycling.classes.models.smartTraining.QuickRide
import cc.join.join_cycling.classes.sections.common.BaseActivity
import cc.join.join_cycling.classes.sections.smartTraining.availability.AvailabilitySeekBarInterface
import cc.join.join_cycling.classes.views.timeSeekBarView.TimeSeekBarView

import com.google.android.material.bottomsheet.BottomSheetDialog

import java.util.concurrent.TimeUnit

/**
 * Bottom sheet that creates a quick ride, or edits or deletes one when isEditing is true. duration
 * is in seconds and the slider works in whole minutes. rpe and importanceFactor are sent unchanged;
 * the sheet only sets the duration.
 */
class QuickRideInputBottomDialog constructor(val contextActivity: Activity,
                                             private var date: String,
                                             private var rideId: Int?,
                                             private var duration: Int,
                                             private var isEditing: Boolean,
                                             private var mListener: QuickRideInputBottomDialogListener?,
                                             private val rpe: Rpe,
                                             private val importanceFactor: QuickRide.ImportanceFactor)
    : BottomSheetDialog(contextActivity, R.style.RoundedBottomSheetDialogTheme){

    private var timeSeekBarView: TimeSeekBarView? = null
    private var confirmButton: Button? = null
    private var deleteTextView: TextView? = null
    private var progressBar: ProgressBar? = null

    /**
     * Snapshot of the duration the sheet opened with, compared against by dataModified.
     */
    private var initialDuration: Int? = duration

    private var dataModified: Boolean = false
        get(){
            return initialDuration == null || initialDuration != duration
        }

    private var shouldEnableConfirmButton: Boolean = false
        get(){
            return (isEditing && dataModified || !isEditing) && duration > 0
        }

    private var timeInMinutes: Int = 0
        get() {
            return if (duration > 0) TimeUnit.SECONDS.toMinutes(duration.toLong()).toInt() else 0
        }

    private val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        // Binds the slider again after the first layout pass, then unregisters itself so it runs
        // only once per registration.
        override fun onGlobalLayout() {
            timeSeekBarView?.bind(JOINApplication.appContext.getString(R.string.SMART_TRAINING_quick_ride_ride_time_title),
                    timeInMinutes, timeSeekBarChangeListener)

            timeSeekBarView?.styleTopName(JOINApplication.appContext.resources.getColor(R.color.charcoal_gray))
            timeSeekBarView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        }
    }

    private val timeSeekBarChangeListener = object : AvailabilitySeekBarInterface {

        override fun onProgressChanged(progress: Int) {
            modifyTime(progress)
            // This runs after modifyTime, so the state left on the button follows the same rule
            // as shouldEnableConfirmButton.
            confirmButton?.isEnabled = shouldEnableConfirmButton
        }

        override fun onStartTrackingTouch() {
            // The gradient is visible only while the user is dragging the slider.
            timeSeekBarView?.setGradientVisibility(true)
        }

        override fun onStopTrackingTouch() {
            timeSeekBarView?.setGradientVisibility(false)
        }
    }

    //region LIFECYCLE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is inflated with the host activity's inflater and no parent, then set as
        // content before setupView looks up its views.
        val view = contextActivity.layoutInflater.inflate(R.layout.bottom_sheet_create_quick_ride, null)
        setContentView(view)
        setupView(view)
    }

    //endregion

    //region Alerts

    private fun showRemoveRideAlert(){
        AlertDialog.Builder(contextActivity)
                .setTitle(R.string.SMART_TRAINING_quick_ride_remove_alert_title)
                .setMessage(R.string.SMART_TRAINING_quick_ride_remove_alert_message)
                .setPositiveButton(R.string.COMMON_remove) { di , i -> deleteAction() }
                .setNegativeButton(R.string.BUTTON_cancel, null)
                .create().show()
    }

    //endregion

    //region Configure view

    private fun setupView(sheetView: View) {

        timeSeekBarView = sheetView.findViewById<TimeSeekBarView>(R.id.time_seek_bar_view)
        confirmButton = sheetView.findViewById<Button>(R.id.confirm_button)
        confirmButton?.typeface = JOINApplication.gothamMediumTypeface

        deleteTextView = sheetView.findViewById<TextView>(R.id.delete_text_view)
        deleteTextView?.typeface = JOINApplication.gothamBookTypeface

        // Registered before the first bind, so the slider is bound both now and again after
        // layout.
        timeSeekBarView?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)

        timeSeekBarView?.bind(JOINApplication.appContext.getString(R.string.SMART_TRAINING_quick_ride_ride_time_title),
                timeInMinutes, timeSeekBarChangeListener)

        timeSeekBarView?.styleTopName(JOINApplication.appContext.resources.getColor(R.color.charcoal_gray))

        // Editing shows the save label, and creating shows the add-ride label.
        confirmButton?.text = JOINApplication.appContext.getString(if (isEditing) R.string.BUTTON_save
        else R.string.SMART_TRAINING_quick_ride_add_ride_button)

        // Initial state: creating with a positive duration starts enabled, while editing starts
        // disabled until the slider changes the value.
        confirmButton?.isEnabled = shouldEnableConfirmButton
        confirmButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                confirmAction()
            }
        })

        if (!isEditing){
            // When creating, the delete link is hidden and the confirm button is aligned to the
            // parent's start edge.
            val confirmButtonParams = confirmButton?.layoutParams as RelativeLayout.LayoutParams
            confirmButtonParams.addRule(RelativeLayout.ALIGN_PARENT_START)
            confirmButton?.layoutParams = confirmButtonParams
        }

        deleteTextView?.visibility = if (isEditing) View.VISIBLE else View.GONE
        deleteTextView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                showRemoveRideAlert()
            }
        })

    }

    private fun confirmAction(){
        if (isEditing) updateRide() else createQuickRide()
    }

    private fun modifyTime(value: Int){
        // The slider value is in minutes, so 90 becomes 5400 seconds, and zero or negative values
        // become 0.
        duration = if (value > 0) TimeUnit.MINUTES.toSeconds(value.toLong()).toInt() else 0
        enableConfirmButton(shouldEnableConfirmButton)
    }

    //endregion

    //region ACTIONS

    private fun createQuickRide(){
        enableProgressBar(true)
        // Creating needs no rideId; the date, rpe and importanceFactor are passed as given, along
        // with the slider's duration.
        DefaultSmartTrainingDataProvider().createQuickRide(date, rpe, importanceFactor, duration, object : OnResponseReceivedListener{
            override fun onResponseReceived(response: Any?, error: RestError?) {
                handleQuickRideResponse(error)
            }
        })
    }


    private fun updateRide(){
        // With a null rideId, nothing is sent and the progress state is not turned on.
        rideId?.let { enableProgressBar(true)
            DefaultSmartTrainingDataProvider().updateQuickRide(it, rpe, importanceFactor, duration, object : OnResponseReceivedListener{
                override fun onResponseReceived(response: Any?, error: RestError?) {
                    handleQuickRideResponse(error)
                }
            })
        }
    }

    private fun deleteAction(){
        // Uses the same null rideId guard as updateRide, and the result goes through the same
        // handler.
        rideId?.let {
            enableProgressBar(true)
            DefaultSmartTrainingDataProvider().deleteQuickRide(it, object : OnResponseReceivedListener{
                override fun onResponseReceived(response: Any?, error: RestError?) {
                    handleQuickRideResponse(error)
                }
            })
        }
    }

    //endregion

    //region HANDLE DATA

    private fun handleQuickRideResponse(error: RestError?) {
        // The progress state is cleared and input is re-enabled before either outcome is handled.
        enableProgressBar(false)
        if (error != null) {
            showError(error.description)
            return
        }
        // On success the sheet is dismissed before the listener is told.
        dismiss()
        mListener?.onQuickRideActionCompleted()
    }

    //endregion

    //region LOADERS
    private fun enableProgressBar(enable: Boolean) {
        progressBar?.visibility = if (enable) View.VISIBLE else View.INVISIBLE
        (contextActivity as? BaseActivity)?.enableUserInteraction(!enable)
    }

    private fun enableConfirmButton(enable: Boolean) {
        confirmButton?.isEnabled = enable
    }

    //endregion

    //region FEEDBACK

    private fun showError(message: String?) {
        val builder = AlertDialog.Builder(contextActivity)
        builder.setTitle(R.string.ALERT_attention_title)
        // A null description falls back to the generic error text.
        val errorMessage = message ?: JOINApplication.appContext.getString(R.string.ALERT_generic_error_message)
        builder.setMessage(errorMessage)
        builder.setCancelable(true)
        builder.setPositiveButton(R.string.BUTTON_ok, null)

        val dialog = builder.create()
        dialog.show()
    }

    //endregion
}
