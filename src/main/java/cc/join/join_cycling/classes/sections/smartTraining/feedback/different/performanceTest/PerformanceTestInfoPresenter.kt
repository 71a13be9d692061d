/*
 * Forwards lifecycle events from the fragment to its view interface. View creation attaches
 * listeners, resume locks navigation, destroy clears views, and a back request calls goBack. Each
 * call is a no-op while the view is null.
 */
package cc.join.join_cycling.classes.sections.smartTraining.feedback.different.performanceTest

import android.os.Bundle
import cc.join.join_cycling.classes.listeners.RestorableInterface

class PerformanceTestInfoPresenter(private var view: PerformanceTestInfoInterface?) :
        RestorableInterface {

    fun navigateBack() {
        view?.goBack()
    }
    fun onDestroyView() {
        view?.clearViews()
    }

    fun onResume() {
        view?.lockNavigation()
    }

    fun onViewCreated() {
        view?.attachListeners()
    }

    override fun saveState(bundle: Bundle) {
    }

    override fun restoreState(savedInstanceState: Bundle) {

    }
}
