/*
 * Shows a list of subscription offers with a purchase button, driven by a presenter through the
 * interface it implements. The presenter is built from ProductDetails in newInstance, or rebuilt
 * from saved state in onCreateView. onViewCreated then calls onViewReady, and the presenter calls
 * back into bindPresenter, showProducts, setLoadingState and the other view methods. showProducts
 * fills the container with one view per offer, fades the scroll view in and queues a one-shot
 * pre-draw pass that moves the bottom layout down. A scroll listener switches a divider and a
 * background colour once the content leaves the top.
 */
package cc.join.join_cycling.classes.sections.subscriptions.overview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.core.view.children

import cc.join.features.base.BaseActivity
import cc.join.features.base.BaseFragment
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.customTypefaceSpan.CustomTypefaceSpan
import cc.join.join_cycling.classes.utils.DimensionsUtils
import cc.join.join_cycling.classes.views.subscriptions.SubscriptionProductView
import cc.join.join_cycling.databinding.FragmentSubscriptionsOverviewBinding

import com.android.billingclient.api.ProductDetails

class SubscriptionsOverviewFragment : BaseFragment(), SubscriptionsOverviewInterface {

    private lateinit var binding: FragmentSubscriptionsOverviewBinding
    /**
     * Null until newInstance sets it or initPresenter restores it; every use goes through a null
     * check, so a null presenter leaves the screen unbound.
     */
    private var presenter: SubscriptionsOverviewPresenter? = null

    companion object {
        fun newInstance(productDetails: ProductDetails): SubscriptionsOverviewFragment =
            SubscriptionsOverviewFragment().apply {
                presenter = SubscriptionsOverviewPresenter(this, productDetails)
            }

        /**
         * Button clicks go to whichever presenter bindPresenter captured when it set the
         * listeners.
         */
        private fun SubscriptionsOverviewFragment.onTopButtonClick(presenter: SubscriptionsOverviewPresenter, it: View) = presenter.onContinueClicked()
        private fun SubscriptionsOverviewFragment.onActionButtonClick(presenter: SubscriptionsOverviewPresenter, it: View) = presenter.purchaseSelectedOffer()
    }

    private val scrollListener = ViewTreeObserver.OnScrollChangedListener { updateScrollState() }
    /**
     * Removes itself after its first call, so the margin is adjusted once for each showProducts
     * call; returning true lets that frame draw.
     */
    private val preDrawListener = object : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            adjustBottomLayout()
            binding.scrollView.viewTreeObserver?.removeOnPreDrawListener(this)
            return true
        }
    }

    /**
     * Any scroll offset above zero shows the divider and gives layoutThird a solid colour; at the
     * top the divider is gone and the background is transparent.
     */
    private fun updateScrollState() {
        binding.dividerView.visibility =
            if (binding.scrollView.scrollY > 0) View.VISIBLE else View.GONE

        binding.layoutThird.setBackgroundColor(
            if (binding.scrollView.scrollY > 0) {
                ContextCompat.getColor(JOINApplication.appContext, R.color.w)
            } else {
                Color.TRANSPARENT
            }
        )
    }

    private fun adjustBottomLayout() {
        updateBottomLayoutMargin()
    }


    // Pushes the bottom layout down so it sits at the bottom when the content is shorter than the scroll view
    private fun updateBottomLayoutMargin() {
        val scrollViewHeight = binding.scrollView.height
        val layoutTop = binding.bottomLayout.y.toInt()
        val layoutHeight = binding.bottomLayout.height
        val bottomMargin = (binding.bottomLayout.layoutParams as? ViewGroup.MarginLayoutParams)
            ?.bottomMargin ?: 0

        // Free space below the bottom layout, e.g. scroll view 800, layout top 500, height 200
        // gives 100; with a 20 bottom margin the top margin becomes 100 - 20 + 10dp in pixels, and
        // nothing changes when the space is not above the margin.
        val topMargin = scrollViewHeight - (layoutTop + layoutHeight)
        if (topMargin > bottomMargin) {
            val layoutParams = binding.bottomLayout.layoutParams as? RelativeLayout.LayoutParams
            layoutParams?.topMargin =
                topMargin - bottomMargin + DimensionsUtils.dpToPx(10f)
            // Assigning the params back is what makes the new margin take effect on the next
            // layout.
            binding.bottomLayout.layoutParams = layoutParams
        }
    }

    private fun initPresenter(savedInstanceState: Bundle?) {
        // Only runs on restore when newInstance did not supply a presenter; the presenter is built
        // without product details and refilled from the bundle before onViewCreated calls
        // onViewReady.
        if (savedInstanceState != null && presenter == null) {
            presenter = SubscriptionsOverviewPresenter(this).also {
                it.restoreState(savedInstanceState)
            }
        }
    }

    override fun isKeyboardAware(): Boolean = true

    override fun bindProductInfo() {
        presenter?.let {
            // Pairs child views with offers by index, so it relies on showProducts having added
            // them in offer order; offers with no info leave their view unchanged.
            binding.productsContainer.children.forEachIndexed { index, view ->
                it.getOfferInfo(index)?.let { info ->
                    (view as? SubscriptionProductView)?.bind(info)
                }
            }
        }
    }

    override fun getFragmentContext(): Context? = context

    override fun bindPresenter() {
        presenter?.let {
            binding.shadeButton.setOnClickListener { view ->
                onTopButtonClick(it, view)
            }

            binding.button.text = getString(it.getTitleResId())

            binding.button.setOnClickListener { view ->
                onActionButtonClick(it, view)
            }

            // The book typeface covers characters 0 to getHeaderLength of the header text.
            val spannableString = SpannableString(it.getHeaderText())
            spannableString.setSpan(
                CustomTypefaceSpan("",
                    JOINApplication.gothamBookTypeface), 0, it.getHeaderLength(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            binding.textSecond.text = spannableString
        }

        val viewTreeObserver = binding.scrollView.viewTreeObserver
        // The scroll listener is added only while the observer is alive.
        if (viewTreeObserver != null && viewTreeObserver.isAlive) {
            binding.scrollView.viewTreeObserver?.addOnScrollChangedListener(
                scrollListener
            )
        }
    }

    override fun showLoading() {
        setLoadingState(true)
    }

    override fun setLoadingState(isLoading: Boolean) {
        // INVISIBLE keeps the bar's layout space; the activity also blocks touches for as long as
        // loading lasts.
        binding.progressBar.visibility = if (isLoading) View.VISIBLE else View.INVISIBLE
        (activity as? BaseActivity)?.setTouchEnabled(!isLoading)
    }

    override fun getStringResource(resId: Int): String = getString(resId)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentSubscriptionsOverviewBinding.inflate(inflater, container, false)
        initPresenter(savedInstanceState)
        return binding.root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The state is saved before the superclass call so initPresenter can restore it from the
        // same bundle.
        presenter?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        activity?.window?.decorView?.viewTreeObserver?.let {
            if (it.isAlive) it.removeOnScrollChangedListener(scrollListener)
        }
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter?.onViewReady()
    }

    override fun setSubscribeEnabled(enabled: Boolean) {
        binding.button.isEnabled = enabled
    }

    override fun setStyledText(text: String, start: Int, end: Int) {
        val spannableString = SpannableString(text)
        // EXCLUSIVE_INCLUSIVE extends the bold span to text later inserted at its end.
        spannableString.setSpan(
            CustomTypefaceSpan("", JOINApplication.gothamBoldTypeface),
            start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        binding.titleText.text = spannableString
    }

    override fun showProducts() {
        presenter?.let {
            // Clearing first keeps repeated calls from adding duplicate offer views.
            binding.productsContainer.removeAllViews()

            for (i in 0 until it.getOffersCount()) {
                val offerView = SubscriptionProductView(JOINApplication.appContext)
                it.getOfferInfo(i)?.let { info ->
                    offerView.bind(info)
                }
                binding.productsContainer.addView(offerView)
            }
        }

        binding.layoutSecond.visibility = View.GONE
        binding.progressBar.visibility = View.GONE

        // Fades the scroll view in over 100 ms; the end listener sets alpha to 1 again once the
        // animation ends.
        binding.scrollView.animate()
            .alpha(1f)
            .setDuration(100)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    binding.scrollView.alpha = 1f
                }
            })

        binding.productsContainer.invalidate()
        binding.productsContainer.requestLayout()

        // Adjusts the bottom margin just before the rebuilt list is first drawn, once its real
        // height is known.
        binding.scrollView.viewTreeObserver?.addOnPreDrawListener(preDrawListener)
    }

    override fun getAppContext(): Context = JOINApplication.appContext

    /**
     * True only with exactly one back stack entry; any exception, such as the fragment having no
     * manager, gives false.
     */
    override fun hasSingleBackStackEntry(): Boolean {
        var result = false
        try {
            if (parentFragmentManager.backStackEntryCount == 1) {
                result = true
            }
        } catch (e: Exception) {
        }
        return result
    }
}
