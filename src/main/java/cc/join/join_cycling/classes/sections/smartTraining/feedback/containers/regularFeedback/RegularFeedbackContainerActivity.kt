/*
 * Shows one regular-feedback screen inside a fragment container and hands all state handling to
 * the presenter. On a fresh launch the presenter reads the intent extras, and after recreation it
 * reads the saved bundle; both go through the same restoreState keys. The fragment the presenter
 * builds is added only when the back stack is empty.
 */
package cc.join.join_cycling.classes.sections.smartTraining.feedback.containers.regularFeedback

import android.os.Bundle
import androidx.coordinatorlayout.widget.CoordinatorLayout
import cc.join.features.base.BaseActivity
import cc.join.features.base.BaseFragment
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.sections.smartTraining.feedback.helper.FeedbackFlowLauncherHelper
import cc.join.join_cycling.databinding.ActivityRegularFeedbackBinding

class RegularFeedbackContainerActivity : BaseActivity(){

    /**
     * Set in onCreate; reading coordinatorLayout before then throws, because the property is
     * lateinit.
     */
    private lateinit var binding: ActivityRegularFeedbackBinding
    private val presenter = RegularFeedbackContainerPresenter()

    public override fun getCurrentFragment(): BaseFragment? {
        return supportFragmentManager.findFragmentById(R.id.fragment_container) as? BaseFragment
    }

    override val coordinatorLayout: CoordinatorLayout?
        get() = binding.coordinatorLayout

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back by restoreState in onCreate when the activity is recreated.
        presenter.saveState(outState)
    }

    fun getLauncherFeature(): FeedbackFlowLauncherHelper.LauncherFeature? {
        return presenter.getLauncherFeature()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRegularFeedbackBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Saved state wins over the intent, so intent extras are read only on the first creation.
        if (savedInstanceState != null) {
            presenter.restoreState(savedInstanceState)
        } else {
            intent.extras?.let { presenter.restoreState(it) }
        }

        loadInitialFragment()
    }

    private fun loadInitialFragment() {
        // After recreation the fragment manager restores the added fragment and its back-stack
        // entry, so the count is non-zero and no second copy is added.
        if (supportFragmentManager.backStackEntryCount == 0) {
            val fragment = presenter.createFragment()
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(R.id.fragment_container, fragment)
            // Adding to the back stack is what lets the count check above detect the restored
            // fragment.
            transaction.addToBackStack(fragment.javaClass.name)
            transaction.commit()
        }
    }


}
