/*
 * Hosts the workout score screens in one fragment container. onCreate gives the presenter the
 * saved state, or the intent extras on a first launch, and then adds the fragment the presenter
 * builds from the restored ids. The presenter writes those ids back in onSaveInstanceState. The
 * base activity reaches the container's fragment and the snackbar host through the two overrides.
 */
package cc.join.join_cycling.classes.sections.workoutScore

import androidx.coordinatorlayout.widget.CoordinatorLayout
import cc.join.features.base.BaseActivity
import cc.join.features.base.BaseFragment
import cc.join.join_cycling.databinding.ActivityWorkoutScoreContainerBinding

class WorkoutScoreContainerActivity : BaseActivity(), WorkoutScoreContainerInterface {

    private lateinit var binding: ActivityWorkoutScoreContainerBinding

    private val presenter = WorkoutScoreContainerPresenter(this)

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWorkoutScoreContainerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Saved state wins over the extras: `let` returns Unit, which is non-null, so the elvis
        // branch runs only when savedInstanceState is null. The extras are then read only on a
        // first launch.
        savedInstanceState?.let { presenter.restoreState(it) }
            ?: intent.extras?.let { presenter.restoreState(it) }
        showInitialFragment()
    }

    override fun onSaveInstanceState(outState: android.os.Bundle) {
        super.onSaveInstanceState(outState)
        // Read back by restoreState in onCreate when the activity is recreated.
        presenter.saveState(outState)
    }

    override val coordinatorLayout: CoordinatorLayout
        get() = binding.snackBarCoordinatorLayout

    override fun getCurrentFragment(): BaseFragment? =
        supportFragmentManager.findFragmentById(binding.scoreContainer.id) as? BaseFragment

    private fun showInitialFragment() {
        // After recreation the fragment manager restores its own back stack, so the count is above
        // zero and the fragment is not added a second time.
        if (supportFragmentManager.backStackEntryCount == 0) {
            val fragment = presenter.createFragment()
            supportFragmentManager.beginTransaction().apply {
                add(binding.scoreContainer.id, fragment)
                // The back stack entry is named after the fragment's class name.
                addToBackStack(fragment.javaClass.name)
                commit()
            }
        }
    }

}
