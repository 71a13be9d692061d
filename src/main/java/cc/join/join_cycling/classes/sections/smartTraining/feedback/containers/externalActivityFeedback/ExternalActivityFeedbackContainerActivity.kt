/*
 * Hosts the external-activity feedback screen. It restores the presenter, then adds the fragment
 * that the presenter builds. The presenter's state round-trips through onSaveInstanceState, and
 * getLauncherFeature passes the restored launcher feature on to callers.
 */
package cc.join.join_cycling.classes.sections.smartTraining.feedback.containers.externalActivityFeedback

import android.os.Bundle
import cc.join.features.base.BaseActivity
import cc.join.features.base.BaseFragment
import cc.join.join_cycling.R
import cc.join.join_cycling.databinding.ActivityExternalActivityFeedbackBinding

class ExternalActivityFeedbackContainerActivity :
    BaseActivity() {

    private val presenter = ExternalActivityFeedbackContainerPresenter()

    private lateinit var binding: ActivityExternalActivityFeedbackBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityExternalActivityFeedbackBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Saved state wins over the launch extras, so a recreated activity keeps what the
        // presenter saved. With neither present, the presenter's fields stay null.
        savedInstanceState?.let {
            presenter.restoreState(it)
        } ?: run {
            intent.extras?.let {
                presenter.restoreState(it)
            }
        }
        addFeedbackFragment()
    }

    private fun addFeedbackFragment() {
        // On recreation the fragment manager rebuilds its back stack itself, so the fragment is
        // added only when the stack is empty, which avoids stacking a second feedback fragment.
        if (supportFragmentManager.backStackEntryCount == 0) {
            val feedbackFragment = presenter.createFragment()
            supportFragmentManager.beginTransaction()
                .add(R.id.feedbackFragmentContainer, feedbackFragment)
                .addToBackStack(feedbackFragment::class.java.name)
                .commit()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back by restoreState in onCreate when the activity is recreated.
        presenter.saveState(outState)
    }

    override val coordinatorLayout get() = binding.coordinatorLayout

    override fun getCurrentFragment(): BaseFragment? = supportFragmentManager.findFragmentById(R.id.feedbackFragmentContainer) as? BaseFragment

    fun getLauncherFeature() = presenter.getLauncherFeature()
}
