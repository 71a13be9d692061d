/*
 * Hosts a single Wahoo account-auth fragment and passes URIs from later intents to its presenter.
 * onCreate sets the layout, gives the presenter the saved state or, on first launch, the intent
 * extras, then adds the initial fragment. onDestroy unregisters the presenter's logout receiver
 * before teardown, and the presenter calls close to finish the activity.
 */
package cc.join.join_cycling.classes.sections.settings.accountAuth.wahoo

import android.content.Intent
import android.os.Bundle
import androidx.coordinatorlayout.widget.CoordinatorLayout
import cc.join.features.base.BaseActivity
import cc.join.features.base.BaseFragment
import cc.join.join_cycling.R

class WahooAuthContainerActivity : BaseActivity(), WahooAuthContainerInterface {

    /**
     * Built when the activity object is constructed, so the presenter's logout receiver is
     * registered before onCreate runs.
     */
    private val presenter = WahooAuthContainerPresenter(this)

    override val coordinatorLayout: CoordinatorLayout get() = findViewById(R.id.coordinator_layout)

    override fun getCurrentFragment(): BaseFragment? {
        return supportFragmentManager.findFragmentById(R.id.fragment_container) as? BaseFragment
    }

    override fun close() {
        finish()
    }

    fun showInitialFragment() {
        // The fragment back stack is restored on recreation, so a count of zero means no fragment
        // exists yet; this check keeps a second copy from being stacked.
        if (supportFragmentManager.backStackEntryCount == 0) {
            val fragment = presenter.createFragment()
            val ft = supportFragmentManager.beginTransaction()
            ft.add(R.id.fragment_container, fragment)
            ft.addToBackStack(fragment::class.java.name)
            ft.commit()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_container)

        if (savedInstanceState != null) {
            presenter.restoreState(savedInstanceState)
        } else {
            intent.extras?.let { presenter.restoreState(it) }
        }

        showInitialFragment()
    }

    override fun onDestroy() {
        // Runs before super so the receiver stops calling close on an activity that is being torn
        // down.
        presenter.unregister()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        presenter.handleDeepLink(intent.data)
    }
}
