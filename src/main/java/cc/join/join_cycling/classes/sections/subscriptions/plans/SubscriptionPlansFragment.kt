/*
 * Shows a scrollable list of subscription plans taken from billing SkuDetails, acting as the
 * passive view for SubscriptionPlansPresenter. Lifecycle callbacks are forwarded to the presenter,
 * which calls back through SubscriptionPlansInterface to build or rebind plan views, toggle
 * progress and show errors. View references are bound in onCreateView and mostly cleared in
 * cleanViewHierarchy, so every access uses safe calls. A scroll listener shows the navigation
 * separator and a white bar once content is scrolled. A one-shot pre-draw listener pushes the
 * subscribe button toward the bottom of the screen after the plan views are added.
 */
package cc.join.join_cycling.classes.sections.subscriptions.plans

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.ContextCompat

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton
import cc.join.join_cycling.classes.extensions.setStatusBarLightMode
import cc.join.join_cycling.classes.sections.common.BaseActivity
import cc.join.join_cycling.classes.sections.common.BaseFragment
import cc.join.join_cycling.classes.utils.DimensionsUtils
import cc.join.join_cycling.classes.views.subscriptions.SubscriptionPlanView
import cc.join.join_cycling.classes.views.topNavigationView.TopNavigationLayout

import com.android.billingclient.api.SkuDetails

class SubscriptionPlansFragment: BaseFragment(), SubscriptionPlansInterface {

    // -------------------------------------------------------
    // region Factory

    companion object {
        /**
         * The presenter is set on the instance rather than passed through fragment arguments, so a
         * fragment the system recreates on its own has no presenter; restoreState handles that
         * case.
         */
        fun instantiate(plansList: List<SkuDetails>) =
            SubscriptionPlansFragment().apply {
                presenter = SubscriptionPlansPresenter(this, plansList)
            }
    }

    // endregion
    // -------------------------------------------------------
    // region Instance Vars

    private var presenter: SubscriptionPlansPresenter? = null
    /**
     * Bound in bindViews; nullable because the fragment outlives its view hierarchy.
     */
    private var rootView: View? = null
    private var scrollView: ScrollView? = null
    private var topNavigationLayout: TopNavigationLayout? = null
    private var navigationSeparator: View? = null
    private var backButton: ShadeImageButton? = null
    private var generalProgressBar: ProgressBar? = null
    private var loadingLayout: RelativeLayout? = null
    private var titleTextView: TextView? = null
    private var descriptionTextView: TextView? = null
    private var plansContainer: LinearLayout? = null
    private var freeTrialExplanationTextView: TextView? = null
    private var subscribeButton: Button? = null

    // endregion
    // -------------------------------------------------------
    // region Constants & Listeners

    private val scrollChangeListener = ViewTreeObserver.OnScrollChangedListener {
        // Both the separator and the white bar depend on scrollY being above 0; at the top, or
        // with no scroll view, the separator is gone and the bar is transparent.
        navigationSeparator?.visibility =
            if ((scrollView?.scrollY ?: 0) > 0) View.VISIBLE
            else View.GONE
        topNavigationLayout?.setBackgroundColor(
            if ((scrollView?.scrollY ?: 0) > 0) {
                ContextCompat.getColor(JOINApplication.appContext, R.color.white)
            }
            else {
                Color.TRANSPARENT
            }
        )
    }

    /**
     * Kept in dp and converted to pixels at each use, so the result follows screen density.
     */
    private val SUBSCRIPTION_BUTTON_DEFAULT_TOP_MARGIN_DP = 45.0f
    private val SCROLL_TOP_PADDING_DP = 15.0f

    // Pushes the subscribe button down to the bottom of the visible area once, then unregisters itself
    private val onPreDrawListener = object : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {

            val statusBarHeight = JOINApplication.statusBarHeight ?: 0
            val metrics = JOINApplication.appContext.resources.displayMetrics
            val deviceHeight = metrics.heightPixels
            val navigationHeight = topNavigationLayout?.layoutParams?.height ?: 0
            // Example: a 2000 px screen, a 60 px status bar, a 150 px bar and 15 dp = 45 px at
            // density 3 give 2000 - 60 - 150 + 45 = 1835.
            val visibleContentHeight =
                deviceHeight - statusBarHeight - navigationHeight + DimensionsUtils.convertDPToPixels(SCROLL_TOP_PADDING_DP)
            val subscribeButtonTop = subscribeButton?.y?.toInt() ?: 0
            val buttonHeight = subscribeButton?.layoutParams?.height ?: 0
            // Continuing the example, a 150 px button gives a limit of 1835 - 150 - 45 = 1640 px.
            val maximumButtonPosition = visibleContentHeight - buttonHeight - DimensionsUtils.convertDPToPixels(SCROLL_TOP_PADDING_DP)
            // The button moves only when it sits above the limit; with a top at 1200 px the margin
            // becomes 135 px (45 dp) + 440 = 575 px. A button already lower keeps its margin.
            if (subscribeButtonTop < maximumButtonPosition) {

                val layoutParams = subscribeButton?.layoutParams as? RelativeLayout.LayoutParams
                layoutParams?.topMargin =
                    (DimensionsUtils.convertDPToPixels(SUBSCRIPTION_BUTTON_DEFAULT_TOP_MARGIN_DP) + (maximumButtonPosition - subscribeButtonTop))
                subscribeButton?.layoutParams = layoutParams
            }
            // Removing itself makes the adjustment run once per configurePlansViews call;
            // returning true lets the current frame draw.
            scrollView?.viewTreeObserver?.removeOnPreDrawListener(this)
            return true
        }
    }

    // endregion
    // -------------------------------------------------------
    // region LifeCycle

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_subscription_plans, container, false)
        // Runs before binding; if it pops the fragment, the views are still bound and returned.
        restoreState(savedInstanceState)
        bindViews(view)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter is told only after the base class has finished its own view setup.
        presenter?.onViewCreated()
    }

    private fun restoreState(savedInstanceState: Bundle?) {

        // A saved state with no presenter means the system rebuilt the fragment without
        // instantiate, so the plans list is unavailable and the screen is popped.
        if (savedInstanceState != null && presenter == null) {
            popFragment()
        }
    }

    private fun bindViews(rootView: View) {
        scrollView = rootView.findViewById(R.id.scroll_view)
        backButton = rootView.findViewById(R.id.back_image_button)
        topNavigationLayout = rootView.findViewById(R.id.navigation_layout)
        navigationSeparator = rootView.findViewById(R.id.top_separator_view)
        generalProgressBar = rootView.findViewById(R.id.general_progress_bar)
        loadingLayout = rootView.findViewById(R.id.loading_layout)
        titleTextView = rootView.findViewById(R.id.title_text_view)
        descriptionTextView = rootView.findViewById(R.id.description_text_view)
        plansContainer = rootView.findViewById(R.id.plans_container)
        freeTrialExplanationTextView = rootView.findViewById(R.id.free_trial_explanation_text_view)
        subscribeButton = rootView.findViewById(R.id.subscribe_button)
        // Kept so setupView can look up the back button again.
        this.rootView = rootView
    }

    private fun configureTypefaces() {

        titleTextView?.typeface = JOINApplication.gothamBlackTypeface
        descriptionTextView?.typeface = JOINApplication.gothamBookTypeface
        freeTrialExplanationTextView?.typeface = JOINApplication.gothamBookTypeface
        subscribeButton?.typeface = JOINApplication.gothamMediumTypeface
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }

    override fun onDestroyView() {

        // The presenter is notified before super, while the views still exist.
        presenter?.onDestroyView()
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {

        // The presenter writes its state into the bundle before the base class saves.
        presenter?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    // endregion
    // -------------------------------------------------------
    // region Setup

    override fun cleanViewHierarchy() {
        this.rootView = null
        this.scrollView = null
        this.topNavigationLayout = null
        this.navigationSeparator = null
        this.backButton = null
        this.generalProgressBar = null
        this.loadingLayout = null
        this.titleTextView = null
        this.descriptionTextView = null
        this.freeTrialExplanationTextView = null
    }

    override fun setupView() {

        // Typefaces
        configureTypefaces()

        // Listeners
        rootView?.findViewById<ImageButton>(R.id.back_image_button)?.setOnClickListener {
            presenter?.backAction()
        }
        subscribeButton?.setOnClickListener {
            presenter?.subscribeButtonAction()
        }
        val viewTreeObserver = scrollView?.viewTreeObserver
        // ViewTreeObserver throws IllegalStateException when a listener is added to an observer
        // that is no longer alive, so the check guards the registration.
        if (viewTreeObserver != null && viewTreeObserver.isAlive) {
            scrollView?.viewTreeObserver?.addOnScrollChangedListener(scrollChangeListener)
        }
    }

    override fun setupStatusBarAppearance() {
        setStatusBarLightMode(true)
    }

    // endregion
    // -------------------------------------------------------
    // region Plans Views Layout

    override fun configurePlansViews() {

        presenter?.let {

            plansContainer?.removeAllViews()
            // Rebuilds the container from scratch with one view per plan index; a plan whose info
            // is null still gets an unbound view, which keeps child indexes aligned with
            // refreshPlansViews.
            for (index in 0..<it.getNumPlans()) {
                val planView = SubscriptionPlanView(JOINApplication.appContext)
                it.getPlanInfo(index)?.let { info ->
                    planView.bind(info)
                }
                plansContainer?.addView(planView)
            }
        }

        // Plans are shown from here on, so both loading indicators are hidden.
        loadingLayout?.visibility = View.GONE
        generalProgressBar?.visibility = View.GONE
        plansContainer?.invalidate()
        plansContainer?.requestLayout()

        // Registered after the layout request so the next pre-draw pass sees the button placed
        // below the new plan views.
        scrollView?.viewTreeObserver?.addOnPreDrawListener(onPreDrawListener)
    }

    override fun refreshPlansViews() {

        presenter?.let {
            // Rebinds existing children in place by index and creates no views; the child count,
            // not the plan count, bounds the loop.
            for (index in 0 until (plansContainer?.childCount ?: 0)) {
                val info = it.getPlanInfo(index)
                if (info != null) {
                    (plansContainer?.getChildAt(index) as? SubscriptionPlanView)?.bind(info)
                }
            }
        }
    }

    // endregion
    // -------------------------------------------------------
    // region Interface: SubscriptionPlansInterface

    override fun enableProgressBar(enable: Boolean) {
        // INVISIBLE keeps the bar's layout space, and user interaction on the host activity is
        // blocked while it shows.
        generalProgressBar?.visibility = if (enable) View.VISIBLE else View.INVISIBLE
        (activity as? BaseActivity)?.enableUserInteraction(!enable)
    }

    override fun enableSubscribeButton(enabled: Boolean) {
        subscribeButton?.isEnabled = enabled
    }

    override fun getCurrentActivity(): Activity? = activity

    override fun showError(message: String?) {
        // Shows nothing when the fragment has no activity; a null message falls back to the
        // generic error text.
        activity?.let { activity ->
            val builder = AlertDialog.Builder(activity as Context)
            builder.setTitle(R.string.ALERT_attention_title)
            builder.setMessage(
                message ?: JOINApplication.appContext.getString(R.string.ALERT_generic_error_message)
            )
            builder.setCancelable(true)
            builder.setPositiveButton(R.string.BUTTON_ok, null)
            builder.create().show()
        }
    }

    override fun modifyVisibilityFreeTrialExplanation(visible: Boolean) {
        freeTrialExplanationTextView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    // endregion
    // -------------------------------------------------------
    // region Interface: NavigationInterface

    override fun shouldHideBottomBar(): Boolean {
        // The plans screen always hides the bottom bar.
        return true
    }

    // endregion
}
