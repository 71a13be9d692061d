/*
 * Hosts the congratulations flow. On creation it hands either saved state or the caller's intent
 * extras to its presenter, then places one fragment in the container view; the presenter builds
 * that fragment with the application's goal service. The presenter can end the activity with a
 * result through finishWithResult, and onDestroy unregisters the presenter's listener.
 */
package cc.join.join_cycling.classes.sections.smartTraining.congratulations

import android.os.Bundle

import androidx.coordinatorlayout.widget.CoordinatorLayout

import cc.join.features.base.BaseActivity
import cc.join.features.base.BaseFragment
import cc.join.join_cycling.R
import cc.join.join_cycling.getJoinApplicationFromActivity

/**
 * Container for the entire Congratulations flow
 */
class SmartTrainingCongratulationsContainerActivity : BaseActivity(), SmartTrainingCongratulationsContainerInterface {

    /**
     * Created together with the activity, so its broadcast receiver stays registered from
     * construction until onDestroy.
     */
    private val presenter = SmartTrainingCongratulationsContainerPresenter(this)

    private fun addCongratulationsFragment() {
        // only add the fragment if none is on the back stack yet
        if (supportFragmentManager.backStackEntryCount == 0) {
            // After recreation the fragment manager has already restored the fragment and its back
            // stack entry, so the count check stops a second copy from being added.
            val fragment = presenter.createFragment(this.getJoinApplicationFromActivity().backend.goalService)
            supportFragmentManager
                    .beginTransaction()
                    .add(R.id.smartTrainingCongratulationsContainer, fragment)
                    .addToBackStack(fragment::class.java.name)
                    .commit()
        }
    }

    override val coordinatorLayout: CoordinatorLayout?
        get() = findViewById(R.id.smartTrainingCongratulationsContainerCoordinatorLayout)

    override fun getCurrentFragment(): BaseFragment? {
        val fragment = supportFragmentManager.findFragmentById(R.id.smartTrainingCongratulationsContainer)
        // Returns null when the container is empty or holds a fragment that is not a BaseFragment.
        return fragment as? BaseFragment
    }

    override fun finishWithResult(resultCode: Int) {
        // The result is set before finish so that the caller receives it.
        setResult(resultCode)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_smart_training_congratulations_container)

        // Saved instance state takes priority; intent extras are only read on first creation, and
        // absent extras leave the presenter untouched.
        if (savedInstanceState != null) {
            // restore state
            presenter.restoreState(savedInstanceState)
        } else {
            // first time creation
            // restore state supplied from caller
            intent.extras?.let {
                presenter.restoreState(it)
            }
        }

        addCongratulationsFragment()
    }

    override fun onDestroy() {
        // Unregistering here stops the receiver from calling back into a destroyed activity.
        presenter.unregister()
        super.onDestroy()
    }
}
