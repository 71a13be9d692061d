/*
 * Shows the subscription features screen as a fragment. It passes taps and lifecycle events to a
 * SubscriptionsFeaturesPresenter and carries out the view calls that come back through
 * SubscriptionsFeaturesInterface. createInstance builds the fragment and its presenter together.
 * When the system recreates the fragment from saved state, onCreateView builds a fresh presenter
 * and restores it. Once the view exists, onViewCreated hands control to the presenter's
 * onViewReady. Any interface call that touches the lateinit binding before onCreateView throws
 * UninitializedPropertyAccessException.
 */
package cc.join.join_cycling.classes.sections.subscriptions.freeTrial

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import androidx.core.view.isVisible

import cc.join.features.base.BaseActivity
import cc.join.features.base.BaseFragment
import cc.join.features.base.setBottomNavigationVisible
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.customTypefaceSpan.CustomTypefaceSpan
import cc.join.join_cycling.classes.customControls.horizontalSliderView.HorizontalSliderView
import cc.join.join_cycling.classes.utils.DimensionsUtils
import cc.join.join_cycling.databinding.FragmentSubscriptionsFeaturesBinding

class SubscriptionsFeaturesFragment : BaseFragment(), SubscriptionsFeaturesInterface {

    /**
     * This is null only when the fragment was built without createInstance and had no saved state,
     * and every presenter call is then skipped.
     */
    private var presenter: SubscriptionsFeaturesPresenter? = null
    private lateinit var binding: FragmentSubscriptionsFeaturesBinding

    // Applies the bottom padding once the layout has been measured, then detaches itself
    private val preDrawListener = object : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            updateBottomPadding()
            // The listener is removed after its first pass, so the padding is set once per
            // setupViews call. Returning true lets that frame draw.
            binding.scrollView.viewTreeObserver?.removeOnPreDrawListener(this)
            return true
        }
    }

    /**
     * This fires on each scroll in the view tree, so the separator follows the scroll position.
     */
    private val scrollChangedListener = ViewTreeObserver.OnScrollChangedListener {
        updateTopSeparator()
    }

    companion object {
        fun createInstance(): SubscriptionsFeaturesFragment {
            val fragment = SubscriptionsFeaturesFragment()
            fragment.presenter = SubscriptionsFeaturesPresenter(fragment)
            return fragment
        }
    }

    private fun updateBottomPadding() {
        val paddingForLoginButton = when {
            presenter?.isLoggedIn == true -> DimensionsUtils.dpToPx(55f)
            else -> 0
        }
        // Logged-out users get the whole container height as padding. For example, if
        // constraintLayout is 400 tall and dpToPx(55f) gives 110, the padding is 290 when logged
        // in and 400 when logged out.
        binding.reviewsLayout.setPadding(0, 0, 0, binding.constraintLayout.height - paddingForLoginButton)
    }

    /**
     * Each button forwards to one presenter action: the shade button to onCancelClicked, the
     * primary button to onPurchaseClicked and the secondary button to onOverviewClicked.
     */
    private fun bindClickListeners() {
        binding.shadeButton.setOnClickListener(::onSubscribeClick)
        binding.primaryButton.setOnClickListener(::onRestoreClick)
        binding.secondaryButton.setOnClickListener(::onTermsClick)
    }

    private fun setupReviewsSlider() {
        // The adapter must be created before it is read on the next line, otherwise the slider
        // receives a null adapter.
        presenter?.createPhotoSliderAdapter()
        binding.reviewsSliderView.adapter = presenter?.photoSliderAdapter
        binding.reviewsSliderView.recyclerView.itemAnimator = null
    }

    private fun initPresenter(savedInstanceState: Bundle?) {
        // A fragment from createInstance already has a presenter, so this only covers system
        // recreation, where the restored state is read back.
        if (savedInstanceState != null && presenter == null) {
            presenter = SubscriptionsFeaturesPresenter(this)
            presenter?.restoreState(savedInstanceState)
        }
    }

    private fun onSubscribeClick(view: View) {
        presenter?.onCancelClicked()
    }

    private fun onRestoreClick(view: View) {
        presenter?.onPurchaseClicked()
    }

    private fun onTermsClick(view: View) {
        presenter?.onOverviewClicked()
    }

    private fun updateTopSeparator() = with(binding) {
        val contentScrolled = scrollView.scrollY > 0
        // scrollY is 0 only at the very top, so even a scrollY of 1 shows the separator.
        topSeparatorView.isVisible = contentScrolled
    }

    override fun showProgress(show: Boolean) {
        binding.progressBar.visibility = if (show) View.VISIBLE else View.GONE
        (activity as? BaseActivity)?.setTouchEnabled(!show)
    }

    /**
     * The purchase could not be registered or acknowledged; the generic error is shown.
     */
    override fun showPurchaseError() {
        // Without an attached context no dialog can be built, so nothing is shown.
        val context = context ?: return
        AlertDialog.Builder(context)
            .setTitle(R.string.y)
            .setMessage(R.string.A)
            .setPositiveButton(R.string.M0, null)
            .show()
    }

    override fun getReviewsSliderView(): HorizontalSliderView {
        return binding.reviewsSliderView
    }

    override fun closeScreen() {
        activity?.finish()
    }

    override fun setupViews() {
        setupReviewsSlider()
        bindClickListeners()
        binding.scrollView.viewTreeObserver?.addOnPreDrawListener(preDrawListener)
        binding.scrollView.viewTreeObserver?.addOnScrollChangedListener(scrollChangedListener)

        presenter?.let {
            // The button label comes from the presenter's resource id, not from the layout.
            binding.primaryButton.text = getString(it.actionLabelRes)
        }
    }

    override fun hideBottomNavigation() {
        setBottomNavigationVisible(false)
    }

    override fun getHostActivity(): Activity? = activity

    override fun showFreeTrialInfo(show: Boolean, bottomExplanationString: String) {
        // This fades the scroll view to full opacity over 100 ms, and the end listener sets alpha
        // to 1 again.
        binding.scrollView.animate()?.alpha(1.0F)?.setDuration(100)?.setListener(object : AnimatorListenerAdapter(){
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                binding.scrollView.alpha = 1.0f
            }
        })

        binding.freeTrialContainerLayout.visibility = if (show) View.VISIBLE else View.GONE
        binding.progressBar.visibility = View.GONE
        // Each call resets the slider to its first review.
        binding.reviewsSliderView.currentItem = 0

        presenter?.let {
            val spannableString = SpannableString(bottomExplanationString)
            // The presenter's indices must lie within the string, or setSpan throws
            // IndexOutOfBoundsException. For example, "Try 7 days free" with indices 4 and 10 sets
            // "7 days" in the semibold font. SPAN_EXCLUSIVE_INCLUSIVE extends the span over text
            // inserted at its end.
            spannableString.setSpan(CustomTypefaceSpan("", JOINApplication.getSemiboldBoldSystemFont()), it.labelStartIndex, it.labelEndIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            binding.titleText.text = spannableString
        }
    }

    override fun getStringResource(resId: Int): String = getString(resId)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentSubscriptionsFeaturesBinding.inflate(layoutInflater, container, false)
        initPresenter(savedInstanceState)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResumed()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The presenter writes into the same bundle that initPresenter passes to restoreState when
        // the fragment is recreated.
        presenter?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter?.onViewReady()
    }

    private fun scrollToTop() {
        binding.scrollView.smoothScrollTo(0, 0)
    }

    override fun getHostContext(): Context? {
        return context
    }

    override fun scheduleScrollToTop() {
        // Posting queues the scroll on the view's message queue, so it runs after the work already
        // pending there.
        binding.scrollView.post { scrollToTop() }
    }

}
