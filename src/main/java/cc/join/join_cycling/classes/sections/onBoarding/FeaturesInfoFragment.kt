/*
 * Shows the onboarding pages in a ViewPager, together with a page indicator, skip and next
 * buttons, and a background view that follows the scroll. newInstance attaches the presenter;
 * after recreation the presenter is rebuilt from the saved bundle in onCreateView. Lifecycle
 * events, page changes and button clicks are forwarded to the presenter. The presenter drives the
 * screen through setupViews, clearViews and close. Control visibility is read back from the
 * presenter after every page selection.
 */
package cc.join.join_cycling.classes.sections.onBoarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ScrollView
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import cc.join.features.base.BaseFragment
import cc.join.features.base.finishFragment
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.pageControl.PageControl

class FeaturesInfoFragment : BaseFragment(), FeaturesInfoInterface {

    private var presenter: FeaturesInfoPresenter? = null

    private var rootView: View? = null
    private var scrollView: ScrollView? = null
    private var viewPager: ViewPager? = null
    private var skipView: TextView? = null
    private var nextButton: Button? = null
    private var pageControl: PageControl? = null
    private var backgroundView: OnboardingBackgroundView? = null

    /**
     * On selection the indicator moves first, then the presenter learns the new page, and only
     * then is visibility re-read, so the controls reflect the presenter's updated state.
     */
    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageSelected(position: Int) {
            pageControl?.setSelectedPage(position)
            presenter?.onPageSelected(position)
            updateControlVisibility()
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            // Position plus offset gives a fractional page; halfway from page 1 to page 2 passes
            // 1.5.
            backgroundView?.setPositionWithOffsetPercentage(position + positionOffset)
        }

    }

    // region BaseFragment
    override fun handleBackPress(): Boolean {
        return true
    }
    // endregion

    // region FeaturesInfoInterface
    override fun close() {
        finishFragment(this, false)
    }
    // endregion

    // region Private methods
    private fun bindViews(view: View) {
        scrollView = view.findViewById(R.id.scroll_view)
        viewPager = view.findViewById(R.id.view_pager)
        pageControl = view.findViewById(R.id.page_control)
        skipView = view.findViewById(R.id.skip_button)
        nextButton = view.findViewById(R.id.next_button)
        backgroundView = view.findViewById(R.id.background_view)
        rootView = view
    }

    private fun bindClickListeners() {
        skipView?.setOnClickListener { onSkipClicked(it) }
        nextButton?.setOnClickListener { onNextClicked(it) }
    }

    private fun updateControlVisibility() {
        // With no presenter the comparison with true fails, so all three controls are hidden.
        skipView?.visibility = if ((presenter?.isSkipVisible() == true)) View.VISIBLE else View.GONE
        pageControl?.visibility = if ((presenter?.isPageControlVisible() == true)) View.VISIBLE else View.GONE
        nextButton?.visibility = if ((presenter?.isNextVisible() == true)) View.VISIBLE else View.GONE
    }

    private fun applyTypefaces() {
        skipView?.typeface = JOINApplication.gothamBookTypeface
        nextButton?.typeface = JOINApplication.gothamBookTypeface
    }

    private fun populatePager() {
        // With no presenter nothing is set up, leaving the pager without an adapter.
        presenter?.let {
            viewPager?.adapter = it.getAdapter()
            viewPager?.addOnPageChangeListener(pageChangeListener)

            // The background takes its page count from the adapter, while the indicator below
            // takes it from getPageCount.
            backgroundView?.setPages(it.getAdapter().count)

            // Setting the count builds the indicators, so it must come before the selection.
            pageControl?.numItems = it.getPageCount()
            viewPager?.currentItem = it.getCurrentPage()
            pageControl?.setSelectedPage(it.getCurrentPage())
        }
    }

    /**
     * A fragment from newInstance already has a presenter and is left alone. After recreation the
     * fragment comes back with a null presenter and it is rebuilt from the bundle. If both are
     * null the presenter stays null, and every presenter?. call becomes a no-op.
     */
    private fun initPresenter(savedInstanceState: Bundle?) {
        if (savedInstanceState != null && presenter == null) {

            presenter = FeaturesInfoPresenter(this)
            presenter?.restoreState(savedInstanceState)
        }
    }
    // endregion

    // region FeaturesInfoInterface
    override fun setupViews() {
        // Listeners are bound last, after the pager and controls are populated.
        applyTypefaces()
        populatePager()
        bindClickListeners()
    }

    override fun clearViews() {
        // All view fields are nullable, so after clearing, the ?. calls on them do nothing.
        rootView = null
        scrollView = null
        viewPager = null
        pageControl = null
        nextButton = null
        skipView = null
        backgroundView = null
    }
    // endregion

    // region Fragment
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_features_info, container, false)
        // The presenter is set up before the views are bound, so it exists when onViewCreated
        // forwards to it.
        initPresenter(savedInstanceState)
        bindViews(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter?.onViewCreated()
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Presenter state is written before super, into the same bundle that initPresenter later
        // reads.
        presenter?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        // The presenter is told before super tears the view down.
        presenter?.onViewDestroyed()
        super.onDestroyView()
    }
    // endregion

    // region Listeners
    private fun onSkipClicked(view: View) {
        presenter?.onSkipClicked()
    }

    private fun onNextClicked(view: View) {
        presenter?.onNextClicked()
    }
    // endregion

    // region Static
    companion object {
        /**
         * The presenter is assigned directly rather than through arguments, so it is not kept
         * across recreation; initPresenter rebuilds it from saved state.
         */
        fun newInstance(): FeaturesInfoFragment {
            val fragment = FeaturesInfoFragment()
            fragment.presenter = FeaturesInfoPresenter(fragment)
            return fragment
        }
    }
    // endregion
}
