/*
 * Hosts the TrainingPeaks account-connection flow in a single fragment container, mirroring the
 * Strava container activity. In onCreate it sets the layout, gives the presenter the saved bundle
 * or launch extras, and adds the presenter's fragment unless a back stack already exists. Intents
 * delivered to the running activity are forwarded as deep links. Before destruction, the activity
 * releases the presenter's logout receiver. The presenter finishes the activity through close().
 */
package cc.join.join_cycling.classes.sections.settings.accountAuth.trainingpeaks

import android.content.Intent
import android.os.Bundle
import androidx.coordinatorlayout.widget.CoordinatorLayout
import cc.join.features.base.BaseActivity
import cc.join.features.base.BaseFragment
import cc.join.join_cycling.R

class TrainingPeaksAuthContainerActivity : BaseActivity(), TrainingPeaksAuthContainerInterface {

    // region Members

    private val presenter = TrainingPeaksAuthContainerPresenter(this)

    // endregion

    // region BaseActivity

    override val coordinatorLayout: CoordinatorLayout?
        get() = findViewById(R.id.se)

    override fun getCurrentFragment(): BaseFragment? =
        supportFragmentManager.findFragmentById(R.id.d5) as? BaseFragment

    // endregion

    // region lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.e)

        // A saved bundle is preferred over launch extras, and restoreState ignores both.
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

    /**
     * The receiver is dropped first, so a logout broadcast cannot reach a finishing activity.
     */
    override fun onDestroy() {
        presenter.unregisterReceiver()
        super.onDestroy()
    }

    // endregion

    // region TrainingPeaksAuthContainerInterface

    override fun close() {
        finish()
    }

    // endregion

    // region Private Methods

    private fun addInitialFragment() {
        // A restored back stack already holds the fragment, so it is added only on a fresh start.
        if (supportFragmentManager.backStackEntryCount == 0) {
            val fragment = presenter.createFragment()
            supportFragmentManager.beginTransaction().apply {
                add(
                    R.id.d5,
                    fragment
                )
                // This back-stack entry keeps the count check above true after recreation.
                addToBackStack(fragment.javaClass.name)
                commit()
            }
        }
    }

    // endregion
}
