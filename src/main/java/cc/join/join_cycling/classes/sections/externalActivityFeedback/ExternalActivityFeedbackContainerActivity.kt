/*
 * Hosts the external activity feedback screen. On creation it inflates the layout and restores the
 * presenter from saved state, or else from the launch extras. It then adds the presenter's
 * fragment to the container only when the back stack is empty.
 */
package cc.join.join_cycling.classes.sections.externalActivityFeedback

import android.os.Bundle
import androidx.coordinatorlayout.widget.CoordinatorLayout
import cc.join.features.base.BaseActivity
import cc.join.features.base.BaseFragment
import cc.join.join_cycling.R
import cc.join.join_cycling.databinding.ActivityExternalActivityFeedbackBinding

class ExternalActivityFeedbackContainerActivity : BaseActivity() {

    private lateinit var binding: ActivityExternalActivityFeedbackBinding
    private val presenter = ExternalActivityFeedbackContainerPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityExternalActivityFeedbackBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Saved state takes precedence over intent extras; with neither, the presenter keeps its
        // defaults.
        val bundle = savedInstanceState ?: intent.extras
        bundle?.let { presenter.restoreState(it) }
        showInitialFragment()
    }

    private fun showInitialFragment() {
        // After recreation the fragment manager restores the back stack, so this check keeps a
        // second copy of the fragment from being added.
        if (supportFragmentManager.backStackEntryCount == 0) {
            val initialFragment = presenter.createFragment()
            supportFragmentManager.beginTransaction().apply {
                add(R.id.O9, initialFragment)
                // The back stack entry is named after the fragment's class.
                addToBackStack(initialFragment::class.java.name)
                commit()
            }
        }
    }

    /**
     * Returns null when the container holds no BaseFragment.
     */
    override fun getCurrentFragment() =
            supportFragmentManager.findFragmentById(R.id.O9) as? BaseFragment

    override fun getCoordinatorLayout(): CoordinatorLayout? = binding.coordinatorLayout

}
