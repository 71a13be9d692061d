/*
 * Shows a scrollable information screen about performance tests and passes its lifecycle events to
 * a PerformanceTestInfoPresenter, which calls back through PerformanceTestInfoInterface. Control
 * runs from a fragment callback to a presenter method and then to an interface method implemented
 * here: onViewCreated leads to setupView, onResume to setupStatusBarAppearance, onDestroyView to
 * cleanViewHierarchy, and a back tap to popFragment. bindViews fills the view fields in
 * onCreateView, and setupView, the scroll listener and cleanViewHierarchy share them. While the
 * content is scrolled down the top bar turns white and shows a separator; at the top it is
 * transparent with no separator.
 */
package cc.join.join_cycling.classes.sections.smartTraining.feedback.manualFeedback.performanceTest

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageButton
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.ContextCompat

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton
import cc.join.join_cycling.classes.extensions.setStatusBarLightMode
import cc.join.join_cycling.classes.sections.common.BaseFragment
import cc.join.join_cycling.classes.views.topNavigationView.TopNavigationLayout

class PerformanceTestInfoFragment : BaseFragment(), PerformanceTestInfoInterface {
    /**
     * Set by instantiate or, after recreation, by restoreState; while it is null, every forward
     * below and the back tap do nothing.
     */
    private var presenter: PerformanceTestInfoPresenter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {

        val rootView: View = inflater.inflate(R.layout.fragment_performance_test_info, container,
                false)
        // Runs before bindViews so that a fragment rebuilt from saved state has its presenter
        // before onViewCreated forwards to it.
        restoreState(savedInstanceState)
        bindViews(rootView)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter?.onViewCreated()
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }

    override fun onDestroyView() {
        // Forwarded before super.onDestroyView so the view references are dropped first.
        presenter?.onDestroyView()
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The presenter's saveInstance writes nothing, so the bundle holds only what super adds; a
        // non-null bundle is still what later lets restoreState create a presenter.
        presenter?.saveInstance(outState)
        super.onSaveInstanceState(outState)
    }

    /**
     * Acts only on a non-null bundle and only when no presenter exists, so a presenter set by
     * instantiate is kept, and a fragment with no saved state keeps a null presenter.
     */
    private fun restoreState(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            if (presenter == null) {
                presenter = PerformanceTestInfoPresenter(this)
                presenter?.loadFromBundle(savedInstanceState)
            }
        }
    }

    override fun shouldHideBottomBar(): Boolean {
        return true
    }

    /************************************************************************************
     *                                       PRIVATE
     ************************************************************************************/

    private var scrollView: ScrollView? = null
    private var backButton: ShadeImageButton? = null
    private var topNavigationLayout: TopNavigationLayout? = null
    private var navigationSeparator: View? = null
    /**
     * Kept so configureTypefaces and setupView can look up more views after onCreateView returns;
     * cleared in cleanViewHierarchy.
     */
    private var rootView: View? = null

    private fun bindViews(rootView: View) {
        this.scrollView      = rootView.findViewById(R.id.scroll_view) as ScrollView?
        this.backButton      = rootView.findViewById(R.id.back_image_button) as ShadeImageButton?
        this.topNavigationLayout = rootView.findViewById(R.id.navigation_layout) as TopNavigationLayout?
        this.navigationSeparator = rootView.findViewById(R.id.top_separator_view)
        this.rootView = rootView
    }

    /**
     * A lookup is skipped if the id is absent, but a found view is cast to TextView and throws if
     * it has another type; title views get the black typeface and body text the book typeface.
     */
    private fun configureTypefaces() {
        rootView?.findViewById<View>(R.id.title_text_view)?.let {
            (it as TextView).setTypeface(JOINApplication.gothamBlackTypeface)
        }

        rootView?.findViewById<View>(R.id.desc_introduction_text_view)?.let {
            (it as TextView).setTypeface(JOINApplication.gothamBookTypeface)
        }

        rootView?.findViewById<View>(R.id.description_block_one_text_view)?.let {
            (it as TextView).setTypeface(JOINApplication.gothamBookTypeface)
        }

        rootView?.findViewById<View>(R.id.description_block_two_text_view)?.let {
            (it as TextView).setTypeface(JOINApplication.gothamBookTypeface)
        }

        rootView?.findViewById<View>(R.id.desc_end_text_view)?.let {
            (it as TextView).setTypeface(JOINApplication.gothamBookTypeface)
        }

        rootView?.findViewById<View>(R.id.different_tests_title_text_view)?.let {
            (it as TextView).setTypeface(JOINApplication.gothamBlackTypeface)
        }

        rootView?.findViewById<View>(R.id.different_tests_description_text_view)?.let {
            (it as TextView).setTypeface(JOINApplication.gothamBookTypeface)
        }

        rootView?.findViewById<View>(R.id.when_title_text_view)?.let {
            (it as TextView).setTypeface(JOINApplication.gothamBlackTypeface)
        }

        rootView?.findViewById<View>(R.id.when_description_text_view)?.let {
            (it as TextView).setTypeface(JOINApplication.gothamBookTypeface)
        }

        rootView?.findViewById<View>(R.id.results_title_text_view)?.let {
            (it as TextView).setTypeface(JOINApplication.gothamBlackTypeface)
        }

        rootView?.findViewById<View>(R.id.results_description_text_view)?.let {
            (it as TextView).setTypeface(JOINApplication.gothamBookTypeface)
        }

        rootView?.findViewById<View>(R.id.tips_title_text_view)?.let {
            (it as TextView).setTypeface(JOINApplication.gothamBlackTypeface)
        }

        rootView?.findViewById<View>(R.id.tips_description_text_view)?.let {
            (it as TextView).setTypeface(JOINApplication.gothamBookTypeface)
        }
    }

    /********************************************************************************
     *                          PerformanceTestInfoInterface
     *******************************************************************************/

    override fun cleanViewHierarchy() {
        // After this runs, the scroll listener's null-safe calls find no views and change nothing.
        rootView = null
        scrollView      = null
        topNavigationLayout = null
        navigationSeparator = null
        backButton      = null
    }

    override fun setupView() {
        configureTypefaces()
        // The listener is added only while the scroll view's observer is alive.
        scrollView?.viewTreeObserver?.takeIf { it.isAlive }
                ?.apply { scrollView?.viewTreeObserver?.addOnScrollChangedListener(
                scrollChangeListener) }
        // The button is found again by id rather than through backButton and cast to ImageButton;
        // a tap goes to the presenter, which pops this fragment.
        rootView?.findViewById<View>(R.id.back_image_button)?.let{
            (it as ImageButton).setOnClickListener(object: View.OnClickListener {
                override fun onClick(view: View) {
                    presenter?.backAction()
                }
            })
        }
    }

    override fun setupStatusBarAppearance() {
        setStatusBarLightMode(true)
    }

    /*******************************************************************************
     *                              Scroll changes implementation
     ******************************************************************************/

    private val scrollChangeListener: ViewTreeObserver.OnScrollChangedListener = object :
            ViewTreeObserver.OnScrollChangedListener {
        override fun onScrollChanged() {
            // Any positive offset counts as scrolled: scrollY 1 shows the separator and paints the
            // bar white, while scrollY 0 or a missing scroll view (treated as 0) hides it and
            // makes the bar transparent.
            navigationSeparator?.visibility = if((scrollView?.scrollY ?: 0) > 0) View.VISIBLE else
                View.GONE
            topNavigationLayout?.setBackgroundColor(if((scrollView?.scrollY ?: 0) > 0)
                ContextCompat.getColor(JOINApplication.appContext, R.color.white) else Color.TRANSPARENT)
        }
    }

    /********************************************************************************
     *
     *                              STATIC
     *
     *******************************************************************************/

    companion object{
        /**
         * The presenter is attached here because a fragment the system recreates through the
         * no-argument constructor skips this path, and restoreState builds the presenter instead.
         */
        fun instantiate(): PerformanceTestInfoFragment {
            val fragment = PerformanceTestInfoFragment()
            fragment.presenter = PerformanceTestInfoPresenter(fragment)
            return fragment
        }

    }

}
