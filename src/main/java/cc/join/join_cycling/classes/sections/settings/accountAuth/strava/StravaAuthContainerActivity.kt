/*
 * Hosts the Strava account-connection flow in a single fragment container. On creation it sets the
 * layout, hands the presenter either the saved bundle or the launch extras, and then adds the
 * presenter's fragment. Intents that reach the already-running activity are passed to the
 * presenter as deep links. Before the activity is destroyed, the presenter's broadcast receiver is
 * released. The presenter calls close() to finish the activity.
 */
package cc.join.join_cycling.classes.sections.settings.accountAuth.strava

import android.content.Intent
import android.os.Bundle
import androidx.coordinatorlayout.widget.CoordinatorLayout
import cc.join.features.base.BaseActivity
import cc.join.features.base.BaseFragment
import cc.join.join_cycling.R

class StravaAuthContainerActivity : BaseActivity(), StravaAuthContainerInterface {

    private val presenter = StravaAuthContainerPresenter(this)

    override val coordinatorLayout: CoordinatorLayout?
        get() = findViewById(R.id.se)

    override fun getCurrentFragment(): BaseFragment? =
        supportFragmentManager.findFragmentById(R.id.d5) as? BaseFragment

    // region lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.e)

        // A saved bundle takes priority over launch extras, but the presenter's restoreState does
        // nothing with either.
        if (savedInstanceState != null) {
            presenter.restoreState(savedInstanceState)
        } else {
            intent.extras?.let { presenter.restoreState(it) }
        }

        addInitialFragment()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        presenter.handleDeepLink(intent.data)
    }

    override fun onDestroy() {
        // Unregistering before super.onDestroy means a late logout broadcast can no longer call
        // close() on a dying activity.
        presenter.unregisterReceiver()
        super.onDestroy()
    }

    // endregion

    // region StravaAuthContainerInterface

    override fun close() {
        finish()
    }

    // endregion

    // region Private Methods

    private fun addInitialFragment() {
        // After recreation the fragment manager restores its back stack, so this guard keeps a
        // second copy of the fragment from being stacked.
        if (supportFragmentManager.backStackEntryCount == 0) {
            val fragment = presenter.createFragment()
            supportFragmentManager.beginTransaction().apply {
                add(
                    R.id.d5,
                    fragment
                )
                // This back-stack entry is what makes the count above non-zero on recreation.
                addToBackStack(fragment.javaClass.name)
                commit()
            }
        }
    }

    // endregion
}
