/*
 * Hosts the startup message screen in R.id.mainContent. onCreate feeds the intent extras to the
 * presenter, which decodes the message, and then adds the fragment the presenter builds.
 */
package cc.join.join_cycling.classes.sections.config

import android.os.Bundle
import androidx.coordinatorlayout.widget.CoordinatorLayout
import cc.join.features.base.BaseActivity
import cc.join.features.base.BaseFragment
import cc.join.join_cycling.R

class StartupMessageContainerActivity : BaseActivity(), StartupMessageContainerInterface {

    private val presenter: StartupMessageContainerPresenter = StartupMessageContainerPresenter(this)

    override val coordinatorLayout: CoordinatorLayout? get() {
        return null
    }

    override fun getCurrentFragment(): BaseFragment? {
        // Null when the container is empty or holds something other than a BaseFragment.
        return supportFragmentManager.findFragmentById(R.id.mainContent) as? BaseFragment
    }

    private fun showStartupFragment() {
        // After recreation the fragment manager restores the back stack, so the fragment is only
        // added when the stack is empty, avoiding a second copy.
        if (supportFragmentManager.backStackEntryCount == 0) {
            val startupFragment = presenter.createFragment()
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.replace(
                R.id.mainContent, startupFragment
            )
            fragmentTransaction.addToBackStack(startupFragment.javaClass.name)
            fragmentTransaction.commit()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_startup_message_container)

        // restoreState must run before showStartupFragment, since createFragment reads the message
        // it sets.
        if (intent.extras != null) {
            presenter.restoreState(intent.extras)
        }

        showStartupFragment()
    }
}
