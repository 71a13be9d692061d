/*
 * Presents the subscription overview screen: it loads Play Store product details, keeps only the
 * monthly and yearly base-plan offers, and turns them into rows, a styled price label and a
 * purchase. productDetails and selectedOfferIndex are the shared state; the offer list is cut from
 * productDetails once, on first read. The expected order is onViewReady (bind, fetch,
 * showProducts), then getOffersCount/getOfferInfo for each row, a row click to select, and
 * purchaseSelectedOffer. Purchase results come back through a listener that acknowledges the
 * purchase, then broadcasts completion or finishes the host activity.
 */
package cc.join.join_cycling.classes.sections.subscriptions.overview

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.managers.PlayStoreSubscriptionsManager
import cc.join.join_cycling.classes.managers.PlayStoreSubscriptionsManager.SubscriptionOffers
import cc.join.join_cycling.classes.managers.PlayStoreSubscriptionsManager.SubscriptionResponse
import cc.join.join_cycling.classes.managers.SubscriptionsManager
import cc.join.join_cycling.classes.managers.dataProviders.DefaultSubscriptionsDataProvider
import cc.join.join_cycling.classes.sections.subscriptions.SubscriptionsContainerActivity
import cc.join.join_cycling.classes.views.subscriptions.SubscriptionProductView

import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase

import java.math.RoundingMode
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

class SubscriptionsOverviewPresenter(
    private val mInterface: SubscriptionsOverviewInterface,
    private var productDetails: ProductDetails? = null,
    private val subscriptionsManager: SubscriptionsManager = PlayStoreSubscriptionsManager,
    private val decimalFormatSymbols: DecimalFormatSymbols = DecimalFormatSymbols.getInstance()
) : RestorableInterface {

    private val titleResId: Int = R.string.subscriptions_overview_title

    /**
     * Evaluated once, so the first read fixes the list: it must come after productDetails is set,
     * or null is kept and the count stays 0. Offers keep the order they have in productDetails.
     */
    private val offersDetailsLazy = lazy {
        productDetails?.subscriptionOfferDetails?.filter {
            listOf(
                PlayStoreSubscriptionsManager.SubscriptionOffers.MONTHLY_NORMAL.basePlanId,
                PlayStoreSubscriptionsManager.SubscriptionOffers.YEARLY_NORMAL.basePlanId
            ).any { basePlanId ->
                it.basePlanId == basePlanId
            }
        }
    }

    /**
     * Null until a row is clicked; it drives the checkbox status and the label builders below,
     * which all return "" or 0 while it is null.
     */
    private var selectedOfferIndex: Int? = null

    override fun restoreState(savedInstanceState: Bundle) {
    }

    override fun saveState(bundle: Bundle) {
    }

    /**
     * When details were passed in, the callback runs at once. Otherwise it runs after the fetch,
     * or never if there is no fragment context. A response that is not a ProductDetails, such as
     * an error, leaves productDetails null but still runs the callback, so the view shows zero
     * offers.
     */
    private fun getProductDetails(callback: () -> Unit) {
        if (productDetails != null) {
            callback.invoke()
        } else {
            mInterface.getFragmentContext()?.also {
                subscriptionsManager.fetchProducts(it, object : OnResponseReceivedListener {
                    override fun onResponseReceived(o: Any?, e: RestError?) {
                        productDetails = o as? ProductDetails
                        callback.invoke()
                    }
                })
            }
        }
    }

    private fun getOffersList() = offersDetailsLazy.value

    /**
     * Indexes at or past the count give null. Example title: a formatted price of "9,99 €" and an
     * offer title string of "Year" give "9,99 € / year". A missing price or an unknown base plan
     * shows "-".
     */
    fun getOfferInfo(i: Int): SubscriptionProductView.Info? {
        if (i >= getOffersCount())
            return null
        else {
            return getOffersList()?.get(i)?.let { offerDetails ->

                return@let SubscriptionProductView.Info().apply {
                    title =
                        "${
                            offerDetails.pricingPhases
                                .pricingPhaseList
                                .firstOrNull()?.formattedPrice ?: "-"
                        } / ${
                            (SubscriptionOffers.fromBasePlanId(offerDetails.basePlanId)?.let {
                                mInterface.getStringResource(it.titleRes)
                            } ?: "-").lowercase(
                                Locale.ROOT
                            )
                        }"
                    subtitle = getOfferSubtitle(offerDetails)
                    status =
                        if (selectedOfferIndex != i) SubscriptionProductView.CheckboxStatus.INACTIVE else SubscriptionProductView.CheckboxStatus.ACTIVE
                    // onOfferSelected stores the index before bindProductInfo, so the rebound rows
                    // read the new checkbox status.
                    onClickListener = View.OnClickListener {
                        onOfferSelected(i)
                        mInterface.bindProductInfo()
                        mInterface.setSubscribeEnabled(true)
                    }
                }
            }
        }
    }

    /**
     * A monthly offer has no subtitle. Any other offer shows its per-month price followed by the
     * month string.
     */
    private fun getOfferSubtitle(offerDetails: ProductDetails.SubscriptionOfferDetails): String? {
        return when (offerDetails.basePlanId) {
            SubscriptionOffers.MONTHLY_NORMAL.basePlanId -> {
                null
            }

            else -> {
                "${formatPerMonthPrice(offerDetails)} ${mInterface.getStringResource(R.string.subscriptions_month)}"
            }
        }
    }

    /**
     * The highlight comes first, then a space; getHeaderLength gives the span length of that
     * prefix. A null string is written as "null" by the template.
     */
    fun getHeaderText() =
        "${mInterface.getStringResource(R.string.subscriptions_overview_header_highlight)} ${mInterface.getStringResource(R.string.subscriptions_overview_header)}"

    /**
     * Returns 0 when the highlight string is null.
     */
    fun getHeaderLength() = mInterface.getStringResource(R.string.subscriptions_overview_header_highlight)?.length ?: 0

    fun getTitleResId() = titleResId

    fun getOffersCount() = getOffersList()?.size ?: 0

    /**
     * The presenter is bound to the view before the fetch starts, because the fetch callback may
     * run synchronously.
     */
    fun onViewReady() {
        mInterface.bindPresenter()
        getProductDetails {
            mInterface.showProducts()
        }
    }

    fun onPause() {
        mInterface.showLoading()
    }

    /**
     * The index is stored even when it is out of range; the styled text is only sent for a valid
     * index. It is passed as the full label plus the start and end of its "price duration" span.
     */
    private fun onOfferSelected(i: Int?) {
        i?.also { index ->
            selectedOfferIndex = index
            getOffersList()?.let {
                if (index < it.size) {
                    val offerDetails = it[index]
                    val offerWording = formatFullLabel(offerDetails)

                    mInterface.setStyledText(
                        offerWording,
                        offerWording.indexOfPrice(offerDetails),
                        offerWording.getTextOffset(offerDetails),
                    )
                }

            }
        }
    }

    /**
     * String.indexOf gives -1 when the span text is not found in the label.
     */
    private fun String.indexOfPrice(offerDetails: ProductDetails.SubscriptionOfferDetails): Int {
        return if (selectedOfferIndex != null) {
            indexOf("${formatPriceLabel(offerDetails)} ${getDurationLabel(offerDetails)}")
        } else {
            0
        }
    }

    // End of the "price duration" span inside the full offer label
    private fun String.getTextOffset(offerDetails: ProductDetails.SubscriptionOfferDetails): Int {
        // Example: a price of "€119.99" with "€" removed and a duration of "year" gives the span
        // "119.99 year", which starts at 0 and ends at 11.
        return if (selectedOfferIndex != null) {
            indexOfPrice(offerDetails) + "${formatPriceLabel(offerDetails)} ${getDurationLabel(offerDetails)}".length
        } else {
            0
        }
    }

    /**
     * The currency symbol is removed from the first pricing phase's formatted price, and the rest
     * is trimmed. first() is only reached when firstOrNull found a phase.
     */
    private fun formatPriceLabel(offerDetails: ProductDetails.SubscriptionOfferDetails) =
        if (selectedOfferIndex != null) {
            "${
                offerDetails
                    .pricingPhases
                    .pricingPhaseList
                    .firstOrNull()?.formattedPrice?.replace(
                        Currency.getInstance(
                            offerDetails.pricingPhases
                                .pricingPhaseList
                                .first().priceCurrencyCode
                        ).symbol, ""
                    )?.trim()
                    ?: ""
            }"
        } else {
            ""
        }

    /**
     * Built as price, a space, the duration and then " (suffix)" when the suffix is not blank,
     * e.g. "119.99 year (9.99 month)". This keeps the "price duration" span at the start.
     */
    private fun formatFullLabel(offerDetails: ProductDetails.SubscriptionOfferDetails) =
        if (selectedOfferIndex != null) {
            "${
                offerDetails
                    .pricingPhases
                    .pricingPhaseList
                    .firstOrNull()?.formattedPrice?.replace(
                        Currency.getInstance(
                            offerDetails.pricingPhases
                                .pricingPhaseList
                                .first().priceCurrencyCode
                        ).symbol, ""
                    )?.trim()
                    ?: ""
            } ${
                getDurationLabel(offerDetails)
            }${
                formatOfferSuffix(offerDetails).let { suffix ->
                    if (suffix.isNotBlank()) " $suffix" else ""
                }
            }"
        } else {
            ""
        }

    /**
     * Monthly offers get no suffix; the others get "(per-month price month)".
     */
    private fun formatOfferSuffix(offerDetails: ProductDetails.SubscriptionOfferDetails) =
        if (offerDetails.basePlanId == SubscriptionOffers.MONTHLY_NORMAL.basePlanId) {
            ""
        } else {
            "(${formatPerMonthPrice(offerDetails)} ${mInterface.getStringResource(R.string.subscriptions_month)})".trim()
        }

    /**
     * The stripped price is parsed after turning the locale decimal separator into '.'. Text that
     * still holds other characters, such as grouping separators, fails toFloatOrNull and counts as
     * 0.
     */
    private fun formatPerMonthPrice(offerDetails: ProductDetails.SubscriptionOfferDetails): String {
        val yearlyPrice = (offerDetails
            .pricingPhases
            .pricingPhaseList
            .firstOrNull()?.formattedPrice
            ?.replace(
                Currency.getInstance(
                    offerDetails.pricingPhases.pricingPhaseList
                        .first().priceCurrencyCode
                ).symbol,
                ""
            )
            ?.trim()
            ?: "").replace(decimalFormatSymbols.decimalSeparator, '.')
            .toFloatOrNull() ?: 0.0f
        // An unknown base plan divides by 1.
        val offersCount =
            SubscriptionOffers.fromBasePlanId(offerDetails.basePlanId)?.months ?: 1
        // Formats with exactly two decimals, rounding down, in the default locale. For example,
        // 119.99 / 12 = 9.999… gives "9.99".
        return NumberFormat.getInstance().apply {
            minimumFractionDigits = 2
            maximumFractionDigits = 2
            roundingMode = RoundingMode.DOWN
        }.format(yearlyPrice / offersCount)
    }

    /**
     * Unknown base plans give an empty duration, so the span becomes just the price followed by a
     * space.
     */
    private fun getDurationLabel(offerDetails: ProductDetails.SubscriptionOfferDetails) =
        when (offerDetails.basePlanId) {
            SubscriptionOffers.MONTHLY_NORMAL.basePlanId -> {
                mInterface.getStringResource(R.string.subscriptions_month)
            }

            SubscriptionOffers.YEARLY_NORMAL.basePlanId -> {
                mInterface.getStringResource(R.string.subscriptions_year)
            }

            else -> ""

        }

    /**
     * Nothing happens unless details, a selection, the offer list, an index within range and a
     * SubscriptionsContainerActivity context are all present.
     */
    fun purchaseSelectedOffer() {
        productDetails?.also { details ->
            selectedOfferIndex?.also { index ->
                getOffersList()?.let {
                    if (index < getOffersCount()) {
                        (mInterface.getFragmentContext() as? SubscriptionsContainerActivity)?.also { activity ->
                            subscriptionsManager.launchPurchaseFlow(activity,
                                details,
                                it[index],
                                object : OnResponseReceivedListener {

                                    // Called more than once per flow: first with the purchase
                                    // list, then with the acknowledgement result.
                                    override fun onResponseReceived(
                                        type: Any?,
                                        e: RestError?
                                    ) {
                                        // A list means the purchase went through. The loading
                                        // state is shown and the first purchase is acknowledged;
                                        // that answer returns here as a SubscriptionResponse.
                                        when (type) {
                                            is List<*> -> {
                                                mInterface.setLoadingState(true)
                                                subscriptionsManager.acknowledgePurchase(type.first() as Purchase)
                                            }

                                            is SubscriptionResponse -> {
                                                when (type) {
                                                    // On success, loading is cleared only inside
                                                    // broadcastSubscriptionFlowCompleted, after the
                                                    // status fetch.
                                                    SubscriptionResponse.SUCCESS_ACKNOWLEDGE -> {
                                                        broadcastSubscriptionFlowCompleted()
                                                    }

                                                    // Registration and acknowledge errors clear loading
                                                    // and close the host activity. Any other response is
                                                    // ignored.
                                                    SubscriptionResponse.ERROR_SERVER_REGISTRATION,
                                                    SubscriptionResponse.ERROR_PURCHASE_ACKNOWLEDGE -> {
                                                        mInterface.setLoadingState(false)
                                                        mInterface.finishHostActivity()
                                                    }

                                                    else -> {
                                                    }
                                                }
                                            }

                                            else -> {
                                            }
                                        }
                                    }
                                })
                        }
                    }

                }
            }

        }
    }

    /**
     * The status fetch's result and error are not read; loading is cleared and the local broadcast
     * is sent either way, once the callback arrives.
     */
    private fun broadcastSubscriptionFlowCompleted() {
        DefaultSubscriptionsDataProvider().getSubscriptionStatus(object : OnResponseReceivedListener {
            override fun onResponseReceived(o: Any?, e: RestError?) {
                mInterface.setLoadingState(false)
                LocalBroadcastManager.getInstance(mInterface.getAppContext()).sendBroadcast(Intent("smartTrainingSubscriptionFlowCompletedLB"))
            }
        })
    }

    /**
     * With a single back-stack entry the activity finishes; otherwise one screen is popped.
     */
    fun onContinueClicked() {
        // With a single back-stack entry, the activity finishes; otherwise one screen is popped.
        if (mInterface.hasSingleBackStackEntry()) {
            mInterface.finishHostActivity()
        } else mInterface.popBackStack()
    }

    companion object
}
