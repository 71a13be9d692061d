/*
 * Extends the workout detail presenter so the detail screen can select a workout for a given date.
 * The date arrives through the constructor and survives recreation through saveState and
 * restoreState under its own bundle key. chooseWorkoutAction sends the workout id and date to
 * SmartTrainingDataProvider, with the progress bar shown during the request. It then either shows
 * the error text or closes the flow with RESULT_OK.
 */
package cc.join.join_cycling.classes.sections.workouts.detail.selectFlow

import android.app.Activity
import android.os.Bundle

import cc.join.join_cycling.classes.OnResponseReceivedListener
import cc.join.join_cycling.classes.managers.dataProviders.SmartTrainingDataProvider
import cc.join.join_cycling.classes.models.error.RestError
import cc.join.join_cycling.classes.sections.workouts.detail.WorkoutDetailInterface
import cc.join.join_cycling.classes.sections.workouts.detail.WorkoutDetailPresenter

class WorkoutDetailForSelectFlowPresenter: WorkoutDetailPresenter{

    constructor(mInterface: WorkoutDetailInterface?, workoutId: Int? = null, date: String? = null) : super(mInterface, workoutId) {
        this.date = date
    }

    /**
     * A null date turns chooseWorkoutAction into a no-op.
     */
    private var date: String? = null
    override val shouldShowChooseWorkoutLayout: Boolean = true

    override fun chooseWorkoutAction() {
        // The request needs both values, so with either one missing nothing happens and no
        // progress bar appears.
        if(workoutId == null || date == null){
            return
        }

        // The guard above ensures both fields are non-null here, so they are copied into non-null
        // locals for the request.
        val workoutId = this.workoutId!!
        val date = this.date!!
        mInterface?.showProgressBar(true)
        val provider = SmartTrainingDataProvider()
        provider.selectWorkout(workoutId, date, object : OnResponseReceivedListener {
            override fun responseReceived(responseObject: Any?, error: RestError?) {
                // The progress bar is hidden before branching, so it clears on both error and
                // success.
                mInterface?.showProgressBar(false)
                if(error != null){
                    mInterface?.showAlert(null, error.description)
                    return
                }
                // On success the whole flow is dismissed with RESULT_OK instead of only this
                // screen.
                mInterface?.dismissAllForResult(Activity.RESULT_OK)
            }
        })
    }

    override fun saveState(outState: Bundle) {
        date?.let {
            outState?.putString(DATE_KEY, it)
        }
        super.saveState(outState)
    }

    override fun restoreState(savedInstanceState: Bundle) {
        super.restoreState(savedInstanceState)
        // getString returns null when the key is absent, which leaves the date null and the select
        // action disabled.
        date = savedInstanceState.getString(DATE_KEY)
    }


    companion object {
        private const val DATE_KEY = "date_key"
    }
}
