/*
 * Hosts the feature onboarding screen. onCreate sets the layout and hands the saved state, or else
 * the launch intent's extras, to a presenter. It then adds the presenter's fragment into
 * R.id.container unless a back stack already exists. getCurrentFragment reports whatever fragment
 * sits in that container.
 */
package cc.join.join_cycling.classes.sections.onBoarding

import android.os.Bundle

import androidx.coordinatorlayout.widget.CoordinatorLayout

import cc.join.features.base.BaseActivity
import cc.join.features.base.BaseFragment
import cc.join.join_cycling.R

class FeaturesInfoContainerActivity : BaseActivity(), FeaturesInfoContainerInterface {
    private val presenter = FeaturesInfoContainerPresenter(this)

    // region BaseActivity
    override val coordinatorLayout: CoordinatorLayout? get() {
        return findViewById(R.id.coordinator_layout)
    }
    // endregion

    override fun getCurrentFragment(): BaseFragment? {
        val fragment = supportFragmentManager.findFragmentById(R.id.container)
        // A fragment that is not a BaseFragment yields null rather than throwing.
        return fragment as? BaseFragment
    }

    // region Activity
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_features_info_container)
        (savedInstanceState ?: intent.extras)?.let { presenter.restoreState(it) }
        showInitialFragment()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
    // endregion

    private fun showInitialFragment() {
        // After recreation the fragment manager brings back the back stack entry, so this check
        // keeps a second fragment from being added on top.
        if(supportFragmentManager.backStackEntryCount == 0) {
            val fragment = presenter.createFragment()
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(R.id.container, fragment)
            // The entry is named after the fragment's class name.
            transaction.addToBackStack(fragment.javaClass.name)
            transaction.commit()
        }
    }
}
