/*
 * Forwards fragment lifecycle events and the back action to the view interface, holding no screen
 * state of its own.
 */
package cc.join.join_cycling.classes.sections.smartTraining.level

import android.os.Bundle

import cc.join.join_cycling.classes.listeners.RestorableInterface

/**
 * Every call is skipped when mInterface is null.
 */
class LevelCalculationExplanationPresenter(private var mInterface : LevelCalculationExplanationInterface?) : RestorableInterface {

    override fun restoreState(savedInstanceState: Bundle) {

    }

    override fun saveState(outState: Bundle) {

    }

    fun onViewCreated() {
        mInterface?.setupView()
    }

    fun onResume() {
        mInterface?.setupStatusBarAppearance()
    }

    fun onDestroyView() {
        mInterface?.cleanViewHierarchy()
    }

    fun backAction() {
        mInterface?.popFragment()
    }
}
