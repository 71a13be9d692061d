/*
 * A fragment that lists subscription types in a pager inside a scroll view and passes the work to
 * a presenter, which it builds with a reference to itself. Views are bound at inflation, and
 * lifecycle events and clicks are forwarded to the presenter. The presenter can call the interface
 * methods here, such as setupView and refreshPager. Layout is corrected once through view tree
 * observers: before the first draw the back button and title are moved below the status bar, and
 * after each pager refresh the bottom button is pushed down and the scroll view fades in.
 * cleanViewHierarchy drops every view reference.
 */
package cc.join.join_cycling.classes.sections.subscriptions.types

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.pageControl.PageControl
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton
import cc.join.join_cycling.classes.customControls.viewPager.WrapContentHeightViewPager
import cc.join.join_cycling.classes.extensions.setStatusBarLightMode
import cc.join.join_cycling.classes.sections.common.BaseActivity
import cc.join.join_cycling.classes.sections.common.BaseFragment
import cc.join.join_cycling.classes.utils.DimensionsUtils
import cc.join.join_cycling.classes.views.topNavigationView.TopNavigationLayout

class SubscriptionTypesFragment: BaseFragment(), SubscriptionTypesInterface {

    // === Properties ====================================================================================================================

    companion object {
        private const val VIEW_PAGER_POSITION_SAVED                 = "viewPagerPosition"
        /**
         * Gap between the status bar and the title, added to the status bar height in the pre-draw
         * listener.
         */
        private const val TITLE_TOP_MARGIN_DP                       = 76f
        /**
         * Alpha lost per pixel of scroll: at scrollY 10 the back button alpha is 1 - 0.5 = 0.5,
         * and at 20 it reaches 0.
         */
        private const val FADE_SCROLL_VARIATION                     = 0.05f

        /**
         * The presenter is created here with a reference to the fragment. A fragment rebuilt by
         * the system through its no-argument constructor has no presenter until restoreState
         * creates one.
         */
        fun instantiate(): SubscriptionTypesFragment {

            val fragment = SubscriptionTypesFragment()
            fragment.presenter = SubscriptionTypesPresenter(fragment)

            return fragment
        }
    }

    private var presenter: SubscriptionTypesPresenter?          = null
    private var viewPagerPosition: Int                          = 0

    private var rootView: View?                                 = null
    private var fakeStatusBar: View?                            = null
    private var topNavigationLayout: TopNavigationLayout?       = null
    private var navigationSeparator: View?                      = null
    private var backButton: ShadeImageButton?                   = null
    private var titleTextView: TextView?                        = null
    private var scrollView: NestedScrollView?                   = null
    private var typesViewPager: WrapContentHeightViewPager?     = null
    private var typesPageControl: PageControl?                  = null
    private var bottomButton: Button?                           = null

    /**
     * One-shot listener that sets the margins just before the first draw, once the views are laid
     * out.
     */
    private val onPreDrawListener: ViewTreeObserver.OnPreDrawListener = object : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {

            // A missing status bar height counts as 0, so the margins then cover only the fixed
            // offsets.
            val statusBarHeight: Int    = JOINApplication.statusBarHeight    ?: 0

            (backButton?.layoutParams as? RelativeLayout.LayoutParams)?.let {

                it.topMargin            = statusBarHeight
                backButton?.layoutParams = it
            }

            (titleTextView?.layoutParams as? RelativeLayout.LayoutParams)?.let {

                // The title is placed TITLE_TOP_MARGIN_DP, converted to pixels, below the bottom
                // of the status bar.
                it.topMargin            = statusBarHeight + DimensionsUtils.convertDPToPixels(TITLE_TOP_MARGIN_DP)
                titleTextView?.layoutParams = it
            }

            // Removing the listener keeps the margins from being reassigned, and a new layout
            // requested, on every frame.
            scrollView?.viewTreeObserver?.removeOnPreDrawListener(this)

            // Returning true lets the current draw go ahead.
            return true
        }
    }

    /**
     * Registered by refreshPager and removed after its first run, so the adjustment happens once
     * per refresh.
     */
    private val onGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {

            val displayHeight: Int  = JOINApplication.appContext.resources.displayMetrics.heightPixels
            val buttonY: Int        = bottomButton?.y?.toInt() ?: 0
            // The lowest resting place for the button: display height minus button height minus
            // 15dp. Example: 1920 - 150 - 45 = 1725 px at three pixels per dp.
            val buttonYStart: Int   = displayHeight - (bottomButton?.layoutParams?.height ?: 0) - DimensionsUtils.convertDPToPixels(15f)

            // The button is moved only when it ends above that line; when the content is taller,
            // it stays where it is.
            if (buttonY < buttonYStart) {

                (bottomButton?.layoutParams as? RelativeLayout.LayoutParams)?.let {

                    // The top margin is replaced, not added to. With buttonY 1200 and the figures
                    // above, it becomes 1725 + 180 - 1200 = 705.
                    it.topMargin            = buttonYStart + DimensionsUtils.convertDPToPixels(60f) - buttonY
                    bottomButton?.layoutParams = it
                }
            }

            scrollView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)

            // Fades the scroll view to full opacity over 100 ms, and sets alpha to 1 again when
            // the animation ends.
            scrollView?.animate()?.alpha(1f)?.setDuration(100)?.setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)

                    scrollView?.alpha   = 1f
                }
            })
        }
    }

    /**
     * Fades the back button as the content scrolls away from the top.
     */
    private val scrollChangeListener: NestedScrollView.OnScrollChangeListener = object : NestedScrollView.OnScrollChangeListener {
        override fun onScrollChange(view: NestedScrollView?, x: Int, y: Int, oldX: Int, oldY: Int) {

            val scrollY: Int    = scrollView?.scrollY ?: 0

            backButton?.alpha   = 1 - scrollY * FADE_SCROLL_VARIATION
        }
    }

    // === Methods =======================================================================================================================

    // --- Lifecycles --------------------------------------------------------------------------------------------------------

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // If inflation yields null, a blank View is used so that a non-null view is still
        // returned.
        val view: View      = inflater.inflate(R.layout.fragment_subscription_types, container, false) ?: View(activity)

        // Runs before bindViews so that a recreated fragment has its presenter before any view
        // work starts.
        restoreState(savedInstanceState)
        bindViews(view)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The presenter drives setup once the view exists, for example by calling setupView.
        presenter?.onViewCreated()
    }

    override fun onResume() {
        super.onResume()

        presenter?.onResume()
    }

    override fun onDestroyView() {

        // The presenter is told before super, while the views still exist.
        presenter?.onDestroyView()

        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {

        // The presenter writes its own state into the bundle before the base class saves the rest.
        presenter?.saveState(outState)

        super.onSaveInstanceState(outState)
    }

    private fun restoreState(savedInstanceState: Bundle?) {

        // Only a fragment rebuilt with saved state and no presenter gets a new one. A presenter
        // set by instantiate keeps its own state.
        if (savedInstanceState != null && presenter == null) {

            presenter               = SubscriptionTypesPresenter(this)
            presenter?.restoreState(savedInstanceState)
        }

    }

    // --- View Management ---------------------------------------------------------------------------------------------------

    private fun bindViews(rootView: View) {

        fakeStatusBar       = rootView.findViewById(R.id.fake_status_bar)
        topNavigationLayout = rootView.findViewById(R.id.navigation_layout)
        backButton          = rootView.findViewById(R.id.back_image_button)
        titleTextView       = rootView.findViewById(R.id.title_text_view)
        navigationSeparator = rootView.findViewById(R.id.top_separator_view)
        scrollView          = rootView.findViewById(R.id.scroll_view)
        typesViewPager      = rootView.findViewById(R.id.types_view_pager)
        typesPageControl    = rootView.findViewById(R.id.types_page_control)
        bottomButton        = rootView.findViewById(R.id.bottom_button)

        this.rootView       = rootView
    }

    /**
     * Applies the application's shared typefaces to the button and the title.
     */
    private fun configureTypefaces() {

        bottomButton?.typeface  = JOINApplication.gothamMediumTypeface
        titleTextView?.typeface = JOINApplication.gothamBlackTypeface
    }

    /**
     * Clicks do not act directly; each one goes to the presenter.
     */
    private fun configureActions() {

        backButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                presenter?.backAction()
            }
        })

        bottomButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                presenter?.bottomButtonAction()
            }
        })
    }

    /**
     * The adapter, the page control visibility and the item count all come from the presenter, so
     * calling this again shows its current data.
     */
    private fun configureViewPager() {

        presenter?.let {presenter ->

            typesViewPager?.adapter         = presenter.typesPagerAdapter
            typesPageControl?.visibility    = if (presenter.shouldShowPageControl) View.VISIBLE else View.GONE
            typesPageControl?.setNumItems(presenter.numTypes)
        }
    }

    /**
     * Clears every view reference so that views destroyed with the fragment's view are not held
     * after onDestroyView.
     */
    override fun cleanViewHierarchy() {

        rootView            = null
        fakeStatusBar       = null
        topNavigationLayout = null
        navigationSeparator = null
        backButton          = null
        titleTextView       = null
        scrollView          = null
        typesViewPager      = null
        typesPageControl    = null
        bottomButton        = null
    }

    // --- Layout Management -------------------------------------------------------------------------------------------------

    override fun setupView() {

        configureTypefaces()
        configureActions()
        configureViewPager()

        // Makes the placeholder view as tall as the status bar so that content starts below it.
        fakeStatusBar?.layoutParams?.let {layoutParams ->

            layoutParams.height = JOINApplication.statusBarHeight ?: 0
        }

        topNavigationLayout?.setDetailMode(true)

        scrollView?.setOnScrollChangeListener(scrollChangeListener)
        // Registers the one-shot listener that sets the back button and title margins.
        scrollView?.viewTreeObserver?.addOnPreDrawListener(onPreDrawListener)
    }

    override fun setupStatusBarAppearance() {

        setStatusBarLightMode(false)
    }

    // --- Common Interface --------------------------------------------------------------------------------------------------

    override fun showSnackbar(message: String, actionTitle: String?, actionListener: View.OnClickListener?) {

        (activity as? BaseActivity)?.showSnackbar(message, actionTitle, actionListener)
    }

    // --- Interfaces Methods ------------------------------------------------------------------------------------------------

    override fun refreshPager() {

        // Rebinds the pager first, then queues the one-shot bottom-button adjustment and fade-in
        // for the next layout pass.
        configureViewPager()

        scrollView?.viewTreeObserver?.addOnGlobalLayoutListener(onGlobalLayoutListener)
    }

    override fun finishActivity() {

        activity?.finish()
    }

    override fun scrollToTop() {

        // Posting defers the scroll until pending layout is done, so it scrolls the laid-out
        // content.
        scrollView?.post(object : Runnable {
            override fun run() {

                scrollView?.smoothScrollTo(0, 0)
            }
        })
    }
}
