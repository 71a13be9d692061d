/*
 * Forwards lifecycle events and the back action to the view interface, and each call does nothing
 * when the view is null. Both state methods have empty bodies, so nothing is written to or read
 * from the bundle.
 */
package cc.join.join_cycling.classes.sections.smartTraining.detail.pace

import android.os.Bundle
import cc.join.join_cycling.classes.listeners.RestorableInterface

class PaceExplanationPresenter(private val view: PaceExplanationInterface?) : RestorableInterface {

    override fun restoreState(savedInstanceState: Bundle) {}

    override fun saveState(bundle: Bundle) {}

    fun onDestroyView() {
        view?.releaseViews()
    }

    fun onResume() {
        view?.applyLightStatusBar()
    }

    fun goBack() {
        view?.popBackStack()
    }

    fun onViewCreated() {
        view?.setupViews()
    }
}
