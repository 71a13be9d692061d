/*
 * Drives the free-trial subscription screen: it loads the billing plans, builds the yearly price
 * text and runs the yearly purchase. plansList is filled only by the getProducts callback that
 * onViewCreated starts. Until then the price text is empty and the purchase and overview actions
 * do nothing. A purchase goes on through server registration and acknowledgement to a subscription
 * status fetch, and that fetch ends the flow with a local broadcast.
 */
package cc.join.join_cycling.classes.sections.subscriptions.freeTrial

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.OnResponseReceivedListener
import cc.join.join_cycling.classes.customControls.customTypefaceSpan.CustomTypefaceSpan
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.managers.SubscriptionsManager
import cc.join.join_cycling.classes.managers.dataProviders.SubscriptionsDataProvider
import cc.join.join_cycling.classes.models.error.RestError
import cc.join.join_cycling.classes.sections.subscriptions.overview.SubscriptionsOverviewFragment

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails

import java.math.RoundingMode
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Currency

class SubscriptionsFreeTrialPresenter(private val mInterface: SubscriptionsFreeTrialInterface?) : RestorableInterface {
    /**
     * Null until the getProducts callback delivers a list; saveState does not keep it.
     */
    private var plansList: List<SkuDetails>? = null

    // The yearly plan is the last entry of the plans list
    private fun getYearlyProduct(): SkuDetails? {
        return plansList?.lastOrNull()
    }

    /**
     * Strips the currency symbol and swaps the locale decimal separator for a dot so toFloat can
     * parse the price, then divides by the plan's month count. For example, "59,99 €" in a comma
     * locale parses to 59.99; if durationInMonths were 12, that gives 4.999, shown as 4,99. With
     * no yearly plan the result is empty, and a price that cannot be parsed stays 0.0 and shows as
     * zero.
     */
    private fun getYearlyProductDiscountMontlyPrice(): String {
        var discountMonthlyPrice: String? = null
        getYearlyProduct()?.let { product ->
            val priceText: String = product.price.replace(Currency.getInstance(product.priceCurrencyCode).symbol, "").trim()
            val separator = DecimalFormatSymbols.getInstance().decimalSeparator
            var price = 0.0f
            try {
                price = priceText.replace(separator, ".".single()).toFloat()
            } catch (e: Exception) { }
            val formatter = NumberFormat.getInstance()
            formatter.minimumFractionDigits = NUM_DECIMALS_IN_PRICE
            formatter.maximumFractionDigits = NUM_DECIMALS_IN_PRICE
            // DOWN truncates, so the monthly figure never rounds up past the exact share.
            formatter.roundingMode = RoundingMode.DOWN
            discountMonthlyPrice = formatter.format(price / SubscriptionsManager.SubscriptionType.PREMIUM_ANNUALLY.durationInMonths)
        }
        return discountMonthlyPrice ?: ""
    }

    /**
     * Builds the prefix line, then the yearly price with its per-year label and, in brackets, the
     * monthly figure. The price and label are set in gothamBlackTypeface. With no plans loaded the
     * result is an empty SpannableString.
     */
    public fun getBottomExplanationSpannableString(): SpannableString {
        var bottomExplanationSpannableString: SpannableString
        getYearlyProduct()?.let { product ->
            val priceText: String = product.price
            val currencySymbol = Currency.getInstance(product.priceCurrencyCode).symbol
            val priceTextWithoutSymbol: String = priceText.replace(currencySymbol, "").trim()

            val bottomExplanationString = JOINApplication.appContext.getString(R.string.SUBSCRIPTIONS_period_free_trial_prefix) + "\n" + priceTextWithoutSymbol + " " +
                    JOINApplication.appContext.getString(R.string.SUBSCRIPTIONS_period_addition_per_year) + " (" + getYearlyProductDiscountMontlyPrice() + " " +
                    JOINApplication.appContext.getString(R.string.SUBSCRIPTIONS_period_addition_per_month_abbreviated) + ")"

            val highlightedText: String = priceTextWithoutSymbol + " " + JOINApplication.appContext.getString(R.string.SUBSCRIPTIONS_period_addition_per_year)
            // indexOf takes the first match, so identical text inside the prefix would receive the
            // span instead; a result of -1 skips the span.
            val start: Int = bottomExplanationString.indexOf(highlightedText)
            bottomExplanationSpannableString = SpannableString(bottomExplanationString)
            if (start >= 0) {
                bottomExplanationSpannableString.setSpan(CustomTypefaceSpan("", JOINApplication.gothamBlackTypeface),
                        start, start + highlightedText.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            }
        } ?: run {
            bottomExplanationSpannableString = SpannableString("")
        }
        return bottomExplanationSpannableString
    }

    /**
     * setupView runs first, so showMainView from the products callback comes after the view is
     * built.
     */
    public fun onViewCreated() {
        mInterface?.setupView()
        getProducts()
    }

    public fun onResume() {
        mInterface?.let {
            it.setupStatusBarAppearance()
            it.scrollToTop()
        }
    }

    public fun onDestroyView() {
        mInterface?.cleanViewHierarchy()
    }

    public fun backAction() {
        mInterface?.finishActivity()
    }

    /**
     * Needs an attached activity and a loaded yearly plan; otherwise the tap does nothing. A
     * Purchase response shows the progress bar and sends the purchase to the server. A
     * SubscriptionResponse of SUCCESS_ACKNOWLEDGE moves on to the status fetch, the two error
     * values hide the progress bar and dismiss the screens, and other values are ignored.
     */
    public fun freeTrialAction() {
        mInterface?.getCurrentActivity()?.let { activity ->
            getYearlyProduct()?.let { yearlyProduct ->
                SubscriptionsManager.purchaseSubscription(activity, yearlyProduct, object : OnResponseReceivedListener {
                    override fun responseReceived(responseObject: Any?, error: RestError?) {
                        val purchase = responseObject as? Purchase
                        purchase?.let { purchaseCompleted ->
                            mInterface?.modifyVisibilityProgressBar(true)
                            SubscriptionsManager.sendPurchaseToServer(purchaseCompleted)
                        } ?: run {
                            val subscriptionResponse = responseObject as? SubscriptionsManager.SubscriptionResponse
                            if (subscriptionResponse == SubscriptionsManager.SubscriptionResponse.SUCCESS_ACKNOWLEDGE) {
                                getSubscriptionStatusToCompleteFlow()
                            }
                            else if ((subscriptionResponse == SubscriptionsManager.SubscriptionResponse.ERROR_SERVER_REGISTRATION) ||
                                    (subscriptionResponse == SubscriptionsManager.SubscriptionResponse.ERROR_PURCHASE_ACKNOWLEDGE)
                            ) {
                                mInterface.modifyVisibilityProgressBar(false)
                                mInterface.dismissAll()
                            }
                        }
                    }
                })
            }
        }
    }

    public fun viewAllSubscriptionsAction() {
        plansList?.let {
            val fragment = SubscriptionsOverviewFragment.instantiate(it)
            mInterface?.pushToFragment(fragment)
        }
    }

    /**
     * Only a response that casts to a list stores the plans and reveals the main view; other
     * responses leave the screen unchanged.
     */
    private fun getProducts() {
        SubscriptionsManager.getProducts(object : OnResponseReceivedListener {
            override fun responseReceived(responseObject: Any?, error: RestError?) {
                val products = responseObject as? MutableList<SkuDetails>
                products?.let {
                    plansList = it
                    mInterface?.showMainView()
                }
            }
        })
    }

    /**
     * Runs on any answer, with or without an error, and does not read the status. The
     * LocalBroadcastManager broadcast reaches only receivers in this process that are registered
     * for that action string.
     */
    private fun getSubscriptionStatusToCompleteFlow() {
        val subscriptionsDataProvider = SubscriptionsDataProvider()
        subscriptionsDataProvider.getSubscriptionStatus(object : OnResponseReceivedListener {
            override fun responseReceived(responseObject: Any?, error: RestError?) {
                mInterface?.modifyVisibilityProgressBar(false)

                val subscriptionFlowCompletedBroadcast = Intent("smartTrainingSubscriptionFlowCompletedLB")
                LocalBroadcastManager.getInstance(JOINApplication.appContext).sendBroadcast(subscriptionFlowCompletedBroadcast)
            }
        })
    }

    // RestorableInterface methods

    override fun restoreState(savedInstanceState: Bundle) { }

    override fun saveState(outState: Bundle) { }

    companion object {
        /**
         * Set as both the minimum and maximum fraction digits, so the monthly price always shows
         * exactly two decimals.
         */
        private val NUM_DECIMALS_IN_PRICE: Int = 2
    }
}
