/*
 * Forwards screen lifecycle events to the view and keeps the explanation type across recreation by
 * storing its ordinal in a Bundle under "typeKey". onViewCreated wires listeners, onResume shows
 * the current type and goBack closes the screen.
 */
package cc.join.join_cycling.classes.sections.workouts.detail.explanation

import android.os.Bundle
import cc.join.join_cycling.classes.listeners.RestorableInterface

internal class WorkoutExplanationPresenter(
    private var view: WorkoutExplanationInterface?,
    private var type: WorkoutExplanationType? = null
): RestorableInterface {
    fun goBack() {
        view?.closeScreen()
    }

    fun onResume() {
        view?.showExplanation(type)
    }

    fun onViewCreated() {
        view?.setUpListeners()
    }

    override fun restoreState(savedInstanceState: Bundle) {
        // Falls back to the first type when no ordinal was saved
        val savedOrdinal =
            savedInstanceState.getInt("typeKey", 0)
        type = WorkoutExplanationType.entries.let{ it[savedOrdinal] }
    }

    override fun saveState(bundle: Bundle) {
        // A null type writes nothing, so a later restore falls back to the first entry.
        type?.let { bundle?.putInt(
            "typeKey",
            it.ordinal
        ) }
    }

    companion object
}
