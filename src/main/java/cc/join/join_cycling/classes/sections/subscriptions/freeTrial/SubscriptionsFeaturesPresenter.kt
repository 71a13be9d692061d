/*
 * Runs a subscription or free-trial screen through the SubscriptionsFeaturesInterface it is given.
 * onViewReady sets up the views, then fetches product details. When they arrive, it picks the
 * yearly offer and sends a built price description to the view. A purchase click starts the
 * billing flow with that offer. A returned Purchase is acknowledged while progress shows. A
 * SUCCESS_ACKNOWLEDGE response refreshes the subscription status and then sends a local broadcast.
 * It also feeds a fixed five-image review slider. All pricing state depends on productDetails, so
 * it must be loaded before any of the price getters are read.
 */
package cc.join.join_cycling.classes.sections.subscriptions.freeTrial

import android.content.Intent
import android.os.Bundle

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.horizontalSliderView.HorizontalSliderView
import cc.join.join_cycling.classes.customControls.horizontalSliderView.adapters.PhotoSliderAdapter
import cc.join.join_cycling.classes.customControls.horizontalSliderView.adapters.PhotoSliderAdapterDataSource
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.managers.PlayStoreSubscriptionsManager
import cc.join.join_cycling.classes.managers.PlayStoreSubscriptionsManager.SubscriptionOffers
import cc.join.join_cycling.classes.managers.PlayStoreSubscriptionsManager.SubscriptionResponse
import cc.join.join_cycling.classes.managers.SubscriptionsManager
import cc.join.join_cycling.classes.managers.dataProviders.DefaultSubscriptionsDataProvider
import cc.join.join_cycling.classes.managers.session.DefaultSessionManager
import cc.join.join_cycling.classes.managers.session.SessionManager
import cc.join.join_cycling.classes.sections.subscriptions.overview.SubscriptionsOverviewFragment
import cc.join.join_cycling.classes.views.viewHolders.sliderViewHolders.PhotoSliderViewHolder

import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase

import java.math.RoundingMode
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Currency

/**
 * Session, billing manager and decimal symbols default to shared instances, so tests can pass
 * other implementations.
 */
class SubscriptionsFeaturesPresenter(private val mInterface: SubscriptionsFeaturesInterface,
                                     private val sessionManager: SessionManager = DefaultSessionManager,
                                     private val subscriptionsManager: SubscriptionsManager = PlayStoreSubscriptionsManager,
                                     private val decimalFormatSymbols: DecimalFormatSymbols = DecimalFormatSymbols.getInstance()): RestorableInterface {
    companion object
    var photoSliderAdapter: PhotoSliderAdapter? = null
        private set
    private val onReviewSelectedListener = ReviewSelectedListener()
    /**
     * Always reports five photo cells built by createReviewCell, with no footer; getCellInfo
     * returns null because only photo cells are used.
     */
    private val reviewsSliderAdapterDataSource = object: PhotoSliderAdapterDataSource {
        override fun getPhotoCellInfo(
            sliderView: HorizontalSliderView,
            position: Int,
        ): PhotoSliderViewHolder.CellInfo {
            return createReviewCell(position)
        }

        override fun getCellInfo(
            sliderView: HorizontalSliderView,
            position: Int,
        ) = null

        override fun getCount(horizontalSliderView: HorizontalSliderView): Int = 5
        override fun hasFooter(horizontalSliderView: HorizontalSliderView): Boolean = false
    }
    /**
     * Set only by the fetch callback; while it is null, purchase and overview clicks return early.
     */
    private var productDetails: ProductDetails? = null

    // Logged-in users get the free trial offer, everyone else the yearly base plan without an offer.
    private val yearlyOfferDetails: ProductDetails.SubscriptionOfferDetails? by lazy {
        // A lazy value is computed once, on first access, and the login state is read at that
        // moment. If it is read before productDetails is set, null is cached and stays for the
        // presenter's lifetime.
        var result: ProductDetails.SubscriptionOfferDetails? = null

        if (sessionManager.isLoggedIn) {
            result = productDetails?.subscriptionOfferDetails?.firstOrNull {
                it.offerId == PlayStoreSubscriptionsManager.SubscriptionOffers.YEARLY_FREE_TRIAL.offerId
            }
        } else {
            result = productDetails?.subscriptionOfferDetails?.firstOrNull {
                // Matching the trial's base plan with an empty offerId selects the plain base plan
                // rather than any offer on it.
                it.basePlanId == PlayStoreSubscriptionsManager.SubscriptionOffers.YEARLY_FREE_TRIAL.basePlanId && it.offerId.isNullOrEmpty()
            }
        }

        result
    }

    val actionLabelRes: Int
        get() = if (sessionManager.isLoggedIn) R.string.subscription_start_free_trial else R.string.subscription_subscribe

    val isLoggedIn: Boolean
        get() = sessionManager.isLoggedIn

    /**
     * Rebuilds the description and finds priceLine in it. For example, a label of "Hint\n" (5
     * chars) gives a start of 5. A priceLine of "59,99 per year" (14 chars) then gives
     * labelEndIndex 19.
     */
    val labelStartIndex: Int
        get() {
            return buildDescription().indexOf(priceLine)
        }

    val labelEndIndex: Int
        get() {
            return labelStartIndex + priceLine.length
        }

    /**
     * Views are set up first, so the fetch callback can fill them.
     */
    fun onViewReady() {
        mInterface.setupViews()
        loadProductDetails()
    }

    fun onResumed() {
        mInterface.hideBottomNavigation()
        mInterface.scheduleScrollToTop()
    }

    fun onCancelClicked() {
        mInterface.closeScreen()
    }

    /**
     * Silently does nothing if there is no activity, the products are not loaded, or no yearly
     * offer matched.
     */
    fun onPurchaseClicked() {
        val activity = mInterface.getHostActivity() ?: return
        val productDetails = this.productDetails ?: return
        val selectedOffer = this.yearlyOfferDetails ?: return
        subscriptionsManager.launchPurchaseFlow(activity, productDetails, selectedOffer, object: OnResponseReceivedListener {
            override fun onResponseReceived(
                result: Any?,
                error: RestError?,
            ) {
                if (result is Purchase) {
                    mInterface.showProgress(true)
                    subscriptionsManager.acknowledgePurchase(result)
                } else {
                    // Results that are not a SubscriptionResponse become null, so they match
                    // neither branch and leave the screen as it is.
                    val response = when (result) {
                        is SubscriptionResponse -> result
                        else -> null
                    }
                    // Progress stays visible here; broadcastSubscriptionFlowCompleted hides it
                    // once the status request returns.
                    if (response == SubscriptionResponse.SUCCESS_ACKNOWLEDGE) {
                        broadcastSubscriptionFlowCompleted()
                    } else if (response == SubscriptionResponse.ERROR_SERVER_REGISTRATION || response == SubscriptionResponse.ERROR_PURCHASE_ACKNOWLEDGE) {
                        mInterface.showProgress(false)
                        mInterface.showPurchaseError()
                    }
                }
            }
        })
    }

    fun onOverviewClicked() {
        val product = productDetails ?: return
        val fragment = SubscriptionsOverviewFragment.newInstance(product)
        mInterface.pushFragment(fragment)
    }

    fun createPhotoSliderAdapter() {
        photoSliderAdapter = PhotoSliderAdapter(
            mInterface.getReviewsSliderView(),
            onReviewSelectedListener,
            reviewsSliderAdapterDataSource
        )
    }

    override fun saveState(bundle: Bundle) {
    }

    override fun restoreState(savedInstanceState: Bundle) {
    }

    /**
     * Returns an empty string when no offer matched. Logged in, it yields, for example,
     * "Hint\n59,99 per year (4,99 per month)", with the label line left out for guests.
     */
    private fun buildDescription(): String {
        var result = ""
        if (yearlyOfferDetails != null) {
            val priceString = priceString
            val labelId = optionalLabelId
            val label = when (labelId) {
                null -> ""
                else -> "${mInterface.getStringResource(labelId).orEmpty()}\n"
            }
            val forLabel = mInterface.getStringResource(R.string.subscription_per_year).orEmpty()
            val toLabel = mInterface.getStringResource(R.string.subscription_per_month).orEmpty()
            val monthlyPrice = monthlyPrice

            result = "$label$priceString $forLabel ($monthlyPrice $toLabel)"
        }

        return result
    }

    // Formatted price of the first pricing phase without its currency symbol.
    private val priceString: String
        get() {
            // The currency symbol is removed from the formatted price, so "€59,99" in EUR becomes
            // "59,99". With no pricing phase the result is empty.
            var result = ""

            yearlyOfferDetails?.let { offerDetails ->
                result = offerDetails.pricingPhases.pricingPhaseList.firstOrNull()?.let { phase ->
                        val symbol = Currency.getInstance(phase.priceCurrencyCode).symbol
                        phase.formattedPrice.replace(symbol, "").trim()
                    } ?: ""
            }

            return result
        }

    private val monthlyPrice: String
        get() {
            var result: String? = null

            if (yearlyOfferDetails != null) {
                val priceString = priceString
                // Swaps the locale's decimal separator for '.', so "59,99" parses as 59.99. Any
                // parse failure gives 0, which formats as 0.00.
                val separator = decimalFormatSymbols.decimalSeparator
                val price = try {
                    priceString.replace(separator, '.').toFloat()
                } catch (e: Exception) {
                    0f
                }
                // Divides by the months of YEARLY_NORMAL and truncates to two decimals with
                // RoundingMode.DOWN, so a quotient of 4.9991 shows as 4.99, not 5.00.
                result = NumberFormat.getInstance().apply {
                    minimumFractionDigits = 2
                    maximumFractionDigits = 2
                    roundingMode = RoundingMode.DOWN
                }.format(price / SubscriptionOffers.YEARLY_NORMAL.months)
            }

            return result.orEmpty()
        }

    private val priceLine: String
        get() {
            // Must match the "$priceString $forLabel" substring that buildDescription writes, or
            // indexOf will not find it.
            val price = priceString
            val year = mInterface.getStringResource(R.string.subscription_per_year).orEmpty()
            return "$price $year"
        }

    private val optionalLabelId: Int?
        get() = when (sessionManager.isLoggedIn) {
            true -> R.string.subscription_free_trial_hint
            false -> null
        }

    private fun loadProductDetails() {
        // Without a host context nothing is fetched, and the screen keeps its initial state.
        val context = mInterface.getHostContext() ?: return
        subscriptionsManager.fetchProducts(context, object : OnResponseReceivedListener {
            override fun onResponseReceived(
                result: Any?,
                error: RestError?,
            ) {
                (result as? ProductDetails)?.let { product ->
                    productDetails = product
                    mInterface.showFreeTrialInfo(isLoggedIn, buildDescription())
                }
            }
        })
    }

    private fun createReviewCell(position: Int): PhotoSliderViewHolder.CellInfo {
        val cellInfo = PhotoSliderViewHolder.CellInfo()
        // The position is zero-based, so cells 0 to 4 load images 1 to 5.
        val url = "https://media.reviews.example/review-images/${position + 1}.png"
        cellInfo.setImageUrl(url)
        return cellInfo
    }

    private fun broadcastSubscriptionFlowCompleted() {
        // The broadcast is sent whatever the status request returns, even on error, and only after
        // it answers.
        DefaultSubscriptionsDataProvider().getSubscriptionStatus(object : OnResponseReceivedListener {
            override fun onResponseReceived(
                result: Any?,
                error: RestError?,
            ) {
                mInterface.showProgress(false)
                // The application context is used, so the broadcast does not depend on the screen
                // still being attached.
                LocalBroadcastManager.getInstance(JOINApplication.appContext)
                    .sendBroadcast(Intent("smartTrainingSubscriptionFlowCompletedLB"))
            }
        })
    }
}
