/*
 * Maps fragment events onto view calls. Ready maps to setupViews, resumed to applyLightStatusBar,
 * destroyed to releaseViews, and back to popBackStack. It holds no state, so saving and restoring
 * read and write nothing.
 */
package cc.join.join_cycling.classes.sections.smartTraining.feedback.regularFeedbackActivities.different.performanceTest

import android.os.Bundle
import cc.join.join_cycling.classes.listeners.RestorableInterface

/**
 * Each call is a no-op when the view is null.
 */
internal class PerformanceTestInfoPresenter(private val view: PerformanceTestInfoInterface?) : RestorableInterface {
    fun onBackClicked() {
        view?.popBackStack()
    }

    fun onViewDestroyed() {
        view?.releaseViews()
    }

    fun onResumed() {
        view?.applyLightStatusBar()
    }

    fun onViewReady() {
        view?.setupViews()
    }

    override fun restoreState(savedInstanceState: Bundle) {
    }

    override fun saveState(outState: Bundle) {
    }
}
