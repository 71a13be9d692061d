/*
 * Shows a score-type picker with a description title for one workout score. newInstance sets the
 * presenter directly. After recreation, initPresenter rebuilds it from the saved bundle.
 * onViewCreated calls presenter.onViewReady, which calls back into setupViews and then fills the
 * picker. A scroll listener shows the top separator only while the content is scrolled down. The
 * close button and the back press both ask the presenter to pop the back stack.
 */
package cc.join.join_cycling.classes.sections.workoutScore.explanation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ScrollView
import cc.join.WorkoutScore
import cc.join.features.base.BaseFragment
import cc.join.features.base.updateStatusBarAppearance
import cc.join.join_cycling.classes.customControls.horizontalPickerView.HorizontalPickerView
import cc.join.join_cycling.databinding.FragmentWorkoutScoreExplanationDescriptionBinding

class WorkoutScoreExplanationDescriptionFragment : BaseFragment(), WorkoutScoreExplanationDescriptionInterface {

    override val scorePickerView: HorizontalPickerView
        get() = binding.explanationLayout.scorePickerView

    private var presenter: WorkoutScoreExplanationDescriptionPresenter? = null
    private lateinit var binding: FragmentWorkoutScoreExplanationDescriptionBinding

    /**
     * Held in a field so that the same instance can later be removed in onDestroyView.
     */
    private val scrollListener = ViewTreeObserver.OnScrollChangedListener { updateScrollSeparator() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: android.os.Bundle?
    ): View? {
        binding = FragmentWorkoutScoreExplanationDescriptionBinding.inflate(
            layoutInflater,
            container,
            false
        )
        initPresenter(savedInstanceState)
        return binding.root
    }

    override fun onDestroyView() {
        // The listener is removed only while the observer is alive, because calling a dead
        // ViewTreeObserver throws IllegalStateException.
        activity?.window?.decorView?.viewTreeObserver?.let {
            if (it.isAlive) it.removeOnScrollChangedListener(scrollListener)
        }
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        presenter?.onScreenResumed()
    }

    override fun onSaveInstanceState(outState: android.os.Bundle) {
        // The presenter writes the score into the same bundle that initPresenter later receives.
        presenter?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter?.onViewReady()
    }

    override fun setupViews() {
        bindViews()
    }

    override fun applyLightStatusBar() {
        updateStatusBarAppearance(true)
    }

    override fun setDescription(textResId: Int) {
        binding.explanationLayout.titleTextView.text = getString(textResId)
    }

    override fun canScrollUp(): Boolean {
        // A scrollY of 0 means the content sits at its top. Any positive value means the view has
        // scrolled down.
        return binding.scoreScrollView.scrollY > 0
    }

    override fun handleBackPress(): Boolean {
        presenter?.onBackPressed()
        return false
    }

    private fun bindViews() {
        binding.scoreScrollView.registerScrollListener()
        binding.closeButton.setOnClickListener { onDoneClick(it) }
    }

    private fun onDoneClick(view: View) {
        presenter?.onBackPressed()
    }

    // After recreation the presenter is rebuilt and its score restored from the saved state
    private fun initPresenter(savedInstanceState: android.os.Bundle?) {
        // With no saved state and no presenter from newInstance, the presenter stays null. Every
        // presenter?. call in this class then does nothing.
        if (savedInstanceState != null && presenter == null) {
            presenter =
                WorkoutScoreExplanationDescriptionPresenter(
                    this,
                    WorkoutScore(0)
                ).also { it.restoreState(savedInstanceState) }
        }
    }

    private fun ScrollView.registerScrollListener() {
        val observer = viewTreeObserver
        // The scroll listener is not registered on a dead observer, so the separator then never
        // updates.
        if (observer == null || !observer.isAlive) return
        viewTreeObserver?.addOnScrollChangedListener(scrollListener)
    }

    private fun updateScrollSeparator() {
        binding.scrollTopSeparatorView.visibility =
            if (presenter?.canScrollUp() == true) View.VISIBLE else View.GONE
    }

    companion object {
        /**
         * The score reaches the presenter through this instance, not through fragment arguments.
         * The fragment manager's default constructor path gets it back only through saveState and
         * restoreState.
         */
        fun newInstance(
            workoutScore: WorkoutScore
        ): WorkoutScoreExplanationDescriptionFragment {
            return WorkoutScoreExplanationDescriptionFragment().apply {
                presenter =
                    WorkoutScoreExplanationDescriptionPresenter(this, workoutScore)
            }
        }
    }
}
