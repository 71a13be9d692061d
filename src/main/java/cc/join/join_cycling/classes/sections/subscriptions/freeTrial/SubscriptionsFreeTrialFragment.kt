/*
 * Shows the free-trial subscription screen as a passive view driven by
 * SubscriptionsFreeTrialPresenter. The fragment forwards lifecycle events and button taps to the
 * presenter, and the presenter calls back through SubscriptionsFreeTrialInterface to set up,
 * reveal or tear down the views. The presenter is normally attached by instantiate. When the
 * system recreates the fragment with saved state and no presenter, onCreateView builds one before
 * the views are bound. View references live in nullable fields filled by bindViews and cleared by
 * cleanViewHierarchy, so every access uses safe calls.
 */
package cc.join.join_cycling.classes.sections.subscriptions.freeTrial

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton
import cc.join.join_cycling.classes.extensions.setStatusBarLightMode
import cc.join.join_cycling.classes.sections.common.BaseActivity
import cc.join.join_cycling.classes.sections.common.BaseFragment
import cc.join.join_cycling.classes.utils.DimensionsUtils
import cc.join.join_cycling.classes.views.topNavigationView.TopNavigationLayout

class SubscriptionsFreeTrialFragment : BaseFragment(), SubscriptionsFreeTrialInterface {

    companion object {

        /**
         * Extra gap, in dp, added above the bottom block when adjustPositionViewsInScreen pushes
         * it down.
         */
        private const val INITIAL_BOTTOM_VIEW_TOP_CONSTRAINT_DP = 30f

        /**
         * Length in milliseconds of the scroll view's fade to full opacity in showMainView.
         */
        private const val DURATION_FADE_OUT_ANIMATION = 100L

        /**
         * Fragment and presenter reference each other from here on; the presenter reaches the
         * fragment only through SubscriptionsFreeTrialInterface.
         */
        fun instantiate(): SubscriptionsFreeTrialFragment {
            val fragment = SubscriptionsFreeTrialFragment()
            fragment.presenter = SubscriptionsFreeTrialPresenter(fragment)
            return fragment
        }
    }

    // region Variables

    private var presenter: SubscriptionsFreeTrialPresenter? = null

    private var fakeStatusBar: View? = null
    private var topNavigationLayout: TopNavigationLayout? = null
    private var navigationSeparator: View? = null
    private var backButton: ShadeImageButton? = null
    private var titleTextView: TextView? = null
    private var scrollView: ScrollView? = null
    private var bottomLayout: RelativeLayout? = null
    private var bottomExplanationTextView: TextView? = null
    private var freeTrialButton: Button? = null
    private var viewAllSubscriptionsButton: Button? = null
    private var progressBar: ProgressBar? = null
    private var rootView: View? = null

    // endregion

    // region Fragment Lifecycle

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val thisView = inflater.inflate(R.layout.fragment_subscriptions_free_trial, container, false) ?: View(activity)
        // Must run before onViewCreated, which forwards to the presenter and does nothing while it
        // is null.
        restoreState(savedInstanceState)
        bindViews(thisView)
        return thisView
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
        // The presenter is told before super so it can still reach the views, for example to call
        // cleanViewHierarchy.
        presenter?.onDestroyView()
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        presenter?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    // endregion

    // region Views Configuration

    private fun restoreState(savedInstanceState: Bundle?) {
        // A fragment recreated by the system lacks the presenter that instantiate would attach, so
        // one is rebuilt from the saved state. An existing presenter keeps its own state and the
        // Bundle is ignored.
        if (savedInstanceState != null && presenter == null) {
            presenter = SubscriptionsFreeTrialPresenter(this).apply {
                restoreState(savedInstanceState)
            }
        }
    }

    /**
     * Each lookup may yield null, which later safe calls tolerate.
     */
    private fun bindViews(rootView: View) {
        this.fakeStatusBar = rootView.findViewById(R.id.fake_status_bar)
        this.topNavigationLayout = rootView.findViewById(R.id.navigation_layout)
        this.backButton = rootView.findViewById(R.id.back_image_button)
        this.titleTextView = rootView.findViewById(R.id.title_text_view)
        this.navigationSeparator = rootView.findViewById(R.id.top_separator_view)
        this.scrollView = rootView.findViewById(R.id.scroll_view)
        this.bottomLayout = rootView.findViewById(R.id.bottom_layout)
        this.bottomExplanationTextView = rootView.findViewById(R.id.bottom_explanation_text_view)
        this.freeTrialButton = rootView.findViewById(R.id.free_trial_button)
        this.viewAllSubscriptionsButton = rootView.findViewById(R.id.view_all_subscriptions_button)
        this.progressBar = rootView.findViewById(R.id.progress_bar)
        this.rootView = rootView
    }

    private fun configureTypefaces() {
        titleTextView?.typeface = JOINApplication.gothamBlackTypeface
        bottomExplanationTextView?.typeface = JOINApplication.gothamMediumTypeface
        freeTrialButton?.typeface = JOINApplication.gothamBoldTypeface
        viewAllSubscriptionsButton?.typeface = JOINApplication.gothamBoldTypeface
    }

    private fun configureActions() {
        backButton?.setOnClickListener {
            presenter?.backAction()
        }
        freeTrialButton?.setOnClickListener {
            presenter?.freeTrialAction()
        }
        viewAllSubscriptionsButton?.setOnClickListener {
            presenter?.viewAllSubscriptionsAction()
        }
    }

    /**
     * Pushes the bottom block down so it sits near the bottom of the scroll view. For example,
     * with a scroll view 2000 px high, the block at y 1500 and 300 px high, space is 200. With a
     * 50 px bottom margin, the new top margin is 150 plus 30 dp in pixels. When space is at most
     * the margin, the layout is left unchanged. Null views count as 0.
     */
    private fun adjustPositionViewsInScreen() {
        val scrollViewHeight = scrollView?.height ?: 0
        val bottomLayoutTop = bottomLayout?.y?.toInt() ?: 0
        val bottomLayoutHeight = bottomLayout?.height ?: 0
        // A bottom margin of 0 is assumed when the params carry no margins.
        val marginBottomLayout = (bottomLayout?.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin
            ?: 0

        val space = scrollViewHeight - (bottomLayoutTop + bottomLayoutHeight)

        if (space > marginBottomLayout) {
            val layoutParams = bottomLayout?.layoutParams as? RelativeLayout.LayoutParams
            val newTopConstraint = space - marginBottomLayout + DimensionsUtils.convertDPToPixels(INITIAL_BOTTOM_VIEW_TOP_CONSTRAINT_DP)
            layoutParams?.topMargin = newTopConstraint
            // Reassigning the params makes the view lay itself out again with the new top margin.
            bottomLayout?.layoutParams = layoutParams
        }
    }

    // endregion

    // region SubscriptionsFreeTrialInterface

    override fun getCurrentActivity(): Activity? = activity

    /**
     * After this, every safe call on these fields does nothing until bindViews runs again.
     */
    override fun cleanViewHierarchy() {
        rootView = null
        fakeStatusBar = null
        navigationSeparator = null
        topNavigationLayout = null
        backButton = null
        titleTextView = null
        scrollView = null
        bottomLayout = null
        bottomExplanationTextView = null
        freeTrialButton = null
        viewAllSubscriptionsButton = null
        progressBar = null
    }

    override fun setupView() {
        configureTypefaces()
        configureActions()
        // Falls back to zero height when the status bar height is unknown.
        fakeStatusBar?.layoutParams?.height = JOINApplication.statusBarHeight ?: 0
        topNavigationLayout?.setDetailMode(true)

        // Positions depend on measured sizes, so they are set just before the first draw and not
        // here.
        scrollView?.viewTreeObserver?.addOnPreDrawListener(onPreDrawListener)
    }

    override fun setupStatusBarAppearance() {
        setStatusBarLightMode(true)
    }

    override fun showMainView() {
        // Fades the scroll view to full opacity over DURATION_FADE_OUT_ANIMATION, and the end
        // listener sets alpha to 1 once more.
        scrollView?.animate()?.alpha(1f)?.setDuration(DURATION_FADE_OUT_ANIMATION)?.setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                scrollView?.alpha = 1f
            }
        })

        bottomExplanationTextView?.text = presenter?.getBottomExplanationSpannableString()
        // GONE here, unlike INVISIBLE in modifyVisibilityProgressBar, so the bar gives up its
        // space once the content is shown.
        progressBar?.visibility = View.GONE
    }

    override fun finishActivity() {
        activity?.finish()
    }

    override fun scrollToTop() {
        // Posted so the scroll runs after pending layout passes and not against stale sizes.
        scrollView?.post {
            scrollView?.smoothScrollTo(0, 0)
        }
    }

    /**
     * While the bar is visible, touch input is turned off on a BaseActivity host and turned back
     * on when it hides. Other hosts get only the visibility change.
     */
    override fun modifyVisibilityProgressBar(visible: Boolean) {
        // INVISIBLE keeps the bar's space in the layout.
        progressBar?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        (activity as? BaseActivity)?.enableUserInteraction(!visible)
    }

    // endregion

    // region onPreDrawListener

    private val onPreDrawListener = object : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            val statusBarHeight = JOINApplication.statusBarHeight ?: 0

            val backButtonLayoutParams = backButton?.layoutParams as? RelativeLayout.LayoutParams
            // Moves the back button down by the status bar height so it sits below the bar.
            backButtonLayoutParams?.topMargin = statusBarHeight
            backButton?.layoutParams = backButtonLayoutParams

            adjustPositionViewsInScreen()

            // Removing itself makes this run once, on the first draw; returning true lets that
            // draw go ahead.
            scrollView?.viewTreeObserver?.removeOnPreDrawListener(this)
            return true
        }
    }

    // endregion
}
