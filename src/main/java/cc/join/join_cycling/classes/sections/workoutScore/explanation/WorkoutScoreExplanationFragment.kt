/*
 * Fragment that renders the workout score explanation screen as a passive view driven by
 * WorkoutScoreExplanationPresenter. The presenter decides what to show and calls back through the
 * interface methods, which only toggle visibility, bind analysis info and set texts on the
 * inflated binding. The presenter comes either from newInstance or, after recreation, from
 * onCreateView restoring it out of the saved Bundle; onViewCreated then asks it to refresh and
 * onResume notifies it. Errors go through a single dialog slot that replaces any earlier dialog.
 */
package cc.join.join_cycling.classes.sections.workoutScore.explanation

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ScrollView
import cc.join.FeedbackId
import cc.join.WorkoutId
import cc.join.features.base.BaseFragment
import cc.join.features.base.updateStatusBarAppearance
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.horizontalPickerView.HorizontalPickerView
import cc.join.join_cycling.classes.customControls.tabSelectionView.OnTabSelectionListener
import cc.join.join_cycling.classes.sections.workoutScore.views.WorkoutScoreMetricsAnalysisView
import cc.join.join_cycling.classes.sections.workoutScore.views.WorkoutScoreZonesAnalysisView
import cc.join.join_cycling.databinding.FragmentWorkoutScoreExplanationBinding

class WorkoutScoreExplanationFragment : BaseFragment(), WorkoutScoreExplanationInterface {

    companion object {
        /**
         * The ids live only in the presenter, not in fragment arguments, so after the system
         * recreates the fragment they survive only through saveState and restoreState.
         */
        fun newInstance(feedbackId: FeedbackId?, workoutId: WorkoutId?) = WorkoutScoreExplanationFragment().apply {
            presenter = WorkoutScoreExplanationPresenter(this, feedbackId, workoutId)
        }
    }

    private var presenter: WorkoutScoreExplanationPresenter? = null
    private lateinit var binding: FragmentWorkoutScoreExplanationBinding
    private var dialog: Dialog? = null

    // region Listeners

    private val scrollChangedListener = ViewTreeObserver.OnScrollChangedListener {
        // The separator follows the presenter's answer for the shown tab rather than the scroll
        // view that fired, which is why one listener serves both scroll views.
        binding.scrollTopSeparatorView.visibility =
                if (presenter?.isShownTabScrolled() == true) View.VISIBLE else View.GONE
    }

    private fun observeScroll(scrollView: ScrollView) {
        // Adding a listener to a ViewTreeObserver that is no longer alive throws, so the check
        // guards the add.
        if (scrollView.viewTreeObserver?.isAlive == true) {
            scrollView.viewTreeObserver?.addOnScrollChangedListener(scrollChangedListener)
        }
    }

    private fun setupListeners() {
        binding.apply {
            observeScroll(scoreScrollView)
            observeScroll(analysisScrollView)
            closeButton.setOnClickListener { presenter?.navigateBack() }
        }
    }

    // endregion

    // region Methods

    private fun createPresenter(savedInstanceState: Bundle?) {
        // Runs only on recreation with no presenter; a fragment from newInstance already has one,
        // and a first creation without a presenter leaves every presenter?. call a no-op.
        if (savedInstanceState != null && presenter == null) {
            presenter = WorkoutScoreExplanationPresenter(this).also {
                it.restoreState(savedInstanceState)
            }
        }
    }

    /**
     * Dismissing the old dialog first keeps at most one dialog tracked and shown; passing null
     * just clears the slot.
     */
    private fun showDialog(dialog: Dialog?) {
        this.dialog?.dismiss()
        this.dialog = dialog
        this.dialog?.show()
    }

    // endregion

    // region Interface

    override fun getScorePickerView(): HorizontalPickerView {
        return binding.explanationLayout.scorePickerView
    }

    override fun attachListeners() {
        setupListeners()
    }

    override fun applyLightStatusBar() {
        updateStatusBarAppearance(true)
    }

    override fun showError(message: String) {
        // The OK button hands control to the presenter's closeScreen, so the dialog can end the
        // screen.
        showDialog(AlertDialog.Builder(activity)
                .setTitle(R.string.a51_Error)
                .setMessage(message)
                .setPositiveButton(R.string.a357_OK) { _, _ ->
                    presenter?.closeScreen()
                }
                .create())
    }

    override fun isAnalysisScrolled(): Boolean {
        // scrollY is 0 at the top, so any downward offset counts as scrolled.
        return binding.analysisScrollView.scrollY > 0
    }

    override fun setAnalysisScrollVisible(visible: Boolean) {
        binding.apply {
            analysisScrollView.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    override fun isScoreScrolled(): Boolean {
        return binding.scoreScrollView.scrollY > 0
    }

    override fun setScoreScrollVisible(visible: Boolean) {
        binding.apply {
            scoreScrollView.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    override fun setTabs(titlesIds: List<Int>, listener: OnTabSelectionListener) {
        binding.apply {
            // Titles arrive as string resource ids and are resolved here with the fragment's
            // resources.
            tabSelectionView.setTabs(titlesIds.map { getString(it) }, listener)
        }
    }

    override fun selectTab(index: Int) {
        binding.apply {
            tabSelectionView.selectTab(index)
        }
    }

    override fun setTabSelectionVisible(visible: Boolean) {
        binding.apply {
            tabSelectionView.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    override fun setTitleText(titleRes: Int) {
        binding.apply {
            explanationLayout.titleTextView.text = getString(titleRes)
        }
    }

    override fun setAnalysisExplanationVisible(visible: Boolean) {
        binding.apply {
            explanationLayout.root.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    override fun setProgressVisible(visible: Boolean) {
        binding.apply {
            progressBar.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    override fun showMetricsAnalysis(workoutScoreMetricsAnalysisInfo: WorkoutScoreMetricsAnalysisView.Info) {
        binding.metricsAnalysisView.bind(workoutScoreMetricsAnalysisInfo)
    }

    override fun showZonesAnalysis(workoutScoreZoneAnalysisInfo: WorkoutScoreZonesAnalysisView.Info) {
        binding.zonesAnalysisView.bind(workoutScoreZoneAnalysisInfo)
    }

    override fun setZonesAnalysisVisible(visible: Boolean) {
        binding.zonesAnalysisView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    // endregion

    // region BaseFragment

    override fun onResume() {
        super.onResume()

        presenter?.onScreenResumed()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // binding is lateinit, so no interface method that touches it may run before this
        // assignment.
        binding = FragmentWorkoutScoreExplanationBinding.inflate(layoutInflater, container, false)

        createPresenter(savedInstanceState)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Refresh runs only after the view is inflated, so presenter callbacks reach a ready
        // binding.
        presenter?.refresh()
    }

    override fun handleBackPress(): Boolean {
        // Back press takes the same path as the close button.
        presenter?.navigateBack()
        return false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The presenter writes first, so the Bundle that createPresenter later reads holds its
        // state.
        presenter?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    // endregion

}
