/*
 * Hosts the Garmin account authorization screen. On creation it sets the layout, passes the saved
 * state (or else the launch extras) to its presenter, and adds the single auth fragment. Later
 * deep-link intents are forwarded to the presenter. The presenter is built with the activity, so
 * its logout receiver is registered before onCreate and released in onDestroy. The presenter ends
 * the screen through close().
 */
package cc.join.join_cycling.classes.sections.settings.accountAuth.garmin

import android.content.Intent
import android.os.Bundle
import androidx.coordinatorlayout.widget.CoordinatorLayout
import cc.join.features.base.BaseActivity
import cc.join.features.base.BaseFragment
import cc.join.join_cycling.R

class GarminAuthContainerActivity : BaseActivity(), GarminAuthContainerInterface {

    private val presenter = GarminAuthContainerPresenter(this)

    override fun close() {
        finish()
    }

    fun showAuthFragment() {
        // The fragment is added only while the back stack is empty. After recreation the fragment
        // manager restores the existing entry, so a second fragment is not stacked on top of it.
        if (supportFragmentManager.backStackEntryCount == 0) {
            val fragment = presenter.createFragment()

            supportFragmentManager.beginTransaction().apply {
                add(R.id.d5, fragment)
                addToBackStack(fragment::class.java.name)
            }.commit()
        }
    }

    override val coordinatorLayout: CoordinatorLayout? get() = findViewById(R.id.se)

    override fun getCurrentFragment() = supportFragmentManager.findFragmentById(R.id.d5) as? BaseFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.e)

        if (savedInstanceState != null) {
            presenter.restoreState(savedInstanceState)
        } else intent.extras?.let {
            presenter.restoreState(it)
        }

        showAuthFragment()
    }

    override fun onDestroy() {
        presenter.unregister()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // Only the URI of the new intent is used; its extras are not read.
        presenter.handleDeepLink(intent.data)
    }
}
