/*
 * Maps a statistics type to the screen's text resources and section visibility, and keeps the type
 * across recreation through a bundle.
 */
package cc.join.join_cycling.classes.sections.smartTraining.trainingStatistics

import android.os.Bundle

import cc.join.join_cycling.R
import cc.join.join_cycling.classes.listeners.RestorableInterface

class TrainingStatisticsExplanationPresenter(private val view: TrainingStatisticsExplanationInterface, private var type: TrainingStatisticsType? = null): RestorableInterface {

    /**
     * Only LEVEL picks the first resource of each pair and hides both sections; PERSONAL_PROFILE
     * or a null type shows both sections.
     */
    val titleRes: Int get() = if (type == TrainingStatisticsType.LEVEL) R.string.ab else R.string.cb
    val descriptionRes: Int get() = if (type == TrainingStatisticsType.LEVEL) R.string.Za else R.string.bb
    val eftpHidden: Boolean get() = type == TrainingStatisticsType.LEVEL
    val ftpHidden: Boolean get() = type == TrainingStatisticsType.LEVEL

    fun onResume() {
        view.applyLightStatusBar()
    }

    fun onViewCreated() {
        view.bindContent()
    }

    fun navigateBack() {
        view.popBackStack()
    }

    override fun saveState(bundle: Bundle) {
        type?.let { bundle.putInt("typeKey", it.ordinal) }
    }

    override fun restoreState(savedInstanceState: Bundle) {
        // Bundle.getInt returns 0 when the key is missing, so a bundle saved with a null type
        // restores as LEVEL.
        type = TrainingStatisticsType.entries[savedInstanceState.getInt("typeKey")]
    }

    companion object
}
