/*
 * Maps fragment lifecycle events and the back tap onto calls to the view interface and holds no
 * state of its own.
 */
package cc.join.join_cycling.classes.sections.smartTraining.feedback.manualFeedback.performanceTest

import android.os.Bundle

import cc.join.join_cycling.classes.listeners.RestorableInterface

class PerformanceTestInfoPresenter(private var mInterface: PerformanceTestInfoInterface?): RestorableInterface {
    /**
     * & [RestorableInterface] ************************************************************************
     */

    override fun loadFromBundle(savedInstanceState: Bundle) {
    }

    /**
     * Both RestorableInterface methods are empty, so recreation keeps nothing except the rebuilt
     * presenter itself.
     */
    override fun saveInstance(outState: Bundle) {
    }

    /********************************************************************************
     *                        Lifecycle
     *******************************************************************************/

    fun onViewCreated() {
        mInterface?.setupView()
    }

    fun onResume() {
        mInterface?.setupStatusBarAppearance()
    }

    fun onDestroyView() {
        // mInterface is not cleared here, so a later backAction would still reach the fragment.
        mInterface?.cleanViewHierarchy()
    }

    /********************************************************************************
     *                        User interactions
     *******************************************************************************/

    fun backAction() {
        // popFragment comes from NavigationInterface; a null mInterface makes this a no-op.
        mInterface?.popFragment()
    }
}
