/*
 * Hosts the route creation flow in a single fragment container. On first start the presenter is
 * restored from the launch intent's extras, and after recreation from the saved Bundle; it then
 * builds the first fragment. Saving and teardown are forwarded to the presenter, so its state and
 * broadcast receiver follow the activity's lifecycle.
 */
package cc.join.join_cycling.classes.sections.createRide

import android.os.Bundle

import androidx.coordinatorlayout.widget.CoordinatorLayout

import cc.join.features.base.BaseActivity
import cc.join.features.base.BaseFragment
import cc.join.join_cycling.R

class CreateRouteContainerActivity : BaseActivity(), CreateRouteContainerInterface {

    /**
     * Created along with the activity, so its receiver is registered before onCreate runs.
     */
    private val presenter = CreateRouteContainerPresenter(this)

    override fun close() {
        finish()
    }

    override fun getCurrentFragment(): BaseFragment? {
        val fragment = supportFragmentManager.findFragmentById(R.id.j2)
        if (fragment is BaseFragment) {
            return fragment
        }

        return null
    }

    override val coordinatorLayout: CoordinatorLayout
        get() = findViewById(R.id.se)

    private fun showInitialFragment() {
        // The fragment manager restores its back stack after recreation, so the first fragment is
        // added only when the stack is empty.
        if(supportFragmentManager.backStackEntryCount == 0) {
            val fragment = presenter.createFragment()
            supportFragmentManager.beginTransaction()
                .add(R.id.j2, fragment)
                .addToBackStack(fragment::class.java.name)
                .commit()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.c)

        if(savedInstanceState != null) {
            presenter.restoreState(savedInstanceState)
        } else {
            // Launch extras must use the same keys the presenter's saveState writes.
            intent.extras?.let(presenter::restoreState)
        }

        showInitialFragment()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        presenter.saveState(outState)
    }

    override fun onDestroy() {
        // Removes the presenter's logout receiver, which would otherwise stay registered with the
        // app-wide manager.
        presenter.unregisterReceiver()
        super.onDestroy()
    }
}
