/*
 * Shows an explanation screen for one training statistics type: a title, a description, and two
 * sections that are either shown or hidden. onCreateView inflates the binding. onViewCreated then
 * asks the presenter to call back bindContent, which fills the views from the presenter's
 * properties. onResume has the presenter request a light status bar. A scroll listener shows a
 * divider and a header background whenever the scroll view is away from its top.
 */
package cc.join.join_cycling.classes.sections.smartTraining.trainingStatistics

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import cc.join.features.base.BaseFragment
import cc.join.features.base.updateStatusBarAppearance
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.databinding.FragmentTrainingStatisticsExplanationBinding

class TrainingStatisticsExplanationFragment : BaseFragment(), TrainingStatisticsExplanationInterface {
    /**
     * Set by newInstance, or rebuilt from the saved bundle in initPresenter; while it is null,
     * bindContent and the lifecycle hooks do nothing.
     */
    private var presenter: TrainingStatisticsExplanationPresenter? = null
    private lateinit var binding: FragmentTrainingStatisticsExplanationBinding

    override fun isKeyboardAware(): Boolean = true

    private val scrollListener =
        ViewTreeObserver.OnScrollChangedListener {
            updateScrollShadow()
        }

    companion object {
        /**
         * The presenter lives in a field, not in the fragment arguments, so after recreation it is
         * rebuilt from saved state instead.
         */
        fun newInstance(type: TrainingStatisticsType): TrainingStatisticsExplanationFragment {
            val args = TrainingStatisticsExplanationFragment()
            val presenter = TrainingStatisticsExplanationPresenter(args, type)
            args.presenter = presenter
            return args
        }
    }

    /**
     * Shows the divider and the header background once the content is scrolled.
     */
    private fun updateScrollShadow() {
        // For example, scrollY 0 hides the divider and clears the background, while scrollY 12
        // shows the divider and paints R.color.w.
        binding.dividerView.isVisible =
            binding.scrollView.scrollY > 0

        binding.layoutFirst.setBackgroundColor(if (binding.scrollView.scrollY > 0) ContextCompat.getColor(JOINApplication.appContext, R.color.w) else Color.TRANSPARENT
        )
    }

    private fun onNavigateBackClick(presenter: TrainingStatisticsExplanationPresenter, view: View?) {
        presenter.navigateBack()
    }

    override fun bindContent() {
        // Checks isAlive first, because adding a listener to an observer that is no longer alive
        // throws.
        if (binding.scrollView.viewTreeObserver?.isAlive == true)
            binding.scrollView.viewTreeObserver?.addOnScrollChangedListener(scrollListener)
        presenter?.let {
            binding.shadeButton.setOnClickListener { view ->
                onNavigateBackClick(it, view)
            }

            binding.textTwelfth.text = this.getString(it.titleRes)
            binding.textFirst.text = this.getString(it.descriptionRes)

            binding.sectionEFTPLayout.visibility =
                if (it.eftpHidden) View.GONE else View.VISIBLE
            binding.sectionFTPProgressLayout.visibility =
                if (it.ftpHidden) View.GONE else View.VISIBLE
        }
    }

    override fun applyLightStatusBar() {
        updateStatusBarAppearance(true)
    }

    /**
     * LifeCycle
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The binding must exist before onViewCreated, because the presenter calls bindContent
        // from there.
        binding = FragmentTrainingStatisticsExplanationBinding.inflate(layoutInflater, container, false)
        initPresenter(savedInstanceState)
        return binding.root
    }

    override fun onDestroyView() {
        activity?.window?.decorView?.viewTreeObserver?.let {
            if (it.isAlive) it.removeOnScrollChangedListener(scrollListener)
        }
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Writes the presenter's type into outState before the base class saves the rest.
        presenter?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter?.onViewCreated()
    }
    /**
     * LifeCycle
     * End
     */

    private fun initPresenter(savedInstanceState: Bundle?) {
        // Runs only on recreation with no presenter: a new presenter takes its type from the
        // bundle. With no saved state and no presenter, nothing gets bound.
        if (savedInstanceState != null && presenter == null) {
            presenter = TrainingStatisticsExplanationPresenter(this).also {
                it.restoreState(savedInstanceState)
            }
        }
    }
}
