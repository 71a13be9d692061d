package cc.join.join_cycling.classes.sections.onBoarding

import android.os.Bundle

import cc.join.features.base.BaseFragment
import cc.join.join_cycling.classes.listeners.RestorableInterface

/**
 * Keeps no state: saveState writes nothing, and restoreState ignores the bundle.
 */
class FeaturesInfoContainerPresenter(private val view: FeaturesInfoContainerInterface?) : RestorableInterface {
    override fun saveState(outState: Bundle) {
    }

    override fun restoreState(savedInstanceState: Bundle) {
    }

    /**
     * Each call returns a fresh fragment.
     */
    fun createFragment(): BaseFragment = FeaturesInfoFragment.newInstance()
}
