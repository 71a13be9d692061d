/*
 * Hosts the group configuration flow in one fragment container. On creation it restores the
 * presenter's group from saved state or, on a fresh start, from the intent extras. It then adds
 * the presenter's fragment only when the back stack is empty. State saving and receiver cleanup
 * are delegated to the presenter.
 */
package cc.join.join_cycling.classes.sections.groups.configuration.containerActivity

import android.os.Bundle
import androidx.coordinatorlayout.widget.CoordinatorLayout
import cc.join.features.base.BaseActivity
import cc.join.features.base.BaseFragment
import cc.join.join_cycling.R

private const val ZERO_COUNT: Int = 0

class ConfigureGroupContainerActivity : BaseActivity(), ConfigureGroupContainerInterface {
    /**
     * The presenter registers its logout receiver when it is constructed, which pairs with
     * unregister in onDestroy.
     */
    private val presenter = ConfigureGroupContainerPresenter(this)

    override fun getCurrentFragment(): BaseFragment? {
        return supportFragmentManager.findFragmentById(R.id.L1) as? BaseFragment
    }

    override val coordinatorLayout: CoordinatorLayout?
        get() {
            return findViewById<CoordinatorLayout>(R.id.se)
        }

    override fun close() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.b)

        // Saved state takes precedence, and the intent extras are read only when there is no saved
        // state.
        savedInstanceState?.let {
            presenter.restoreState(it)
        } ?: run {
            intent?.extras?.let {
                presenter.restoreState(it)
            }
        }

        addInitialFragment()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        presenter.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    private fun addInitialFragment() {
        // After recreation the fragment manager restores the back stack, so this check avoids
        // adding a second fragment on top of the restored one.
        if (supportFragmentManager.backStackEntryCount == ZERO_COUNT) {
            val fragment = presenter.createFragment()
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(R.id.L1, fragment)
            // The back stack entry is what makes the count non-zero after recreation.
            transaction.addToBackStack(fragment.javaClass.name)
            transaction.commit()
        }
    }

    override fun onDestroy() {
        presenter.unregister()
        super.onDestroy()
    }
}
