/*
 * Wraps the Google Play Billing client in a singleton that connects on demand, loads one
 * subscription product, launches its purchase flow, lists current subscriptions, and registers
 * then acknowledges purchases. Billing callbacks are reposted to the main thread before they reach
 * a listener, except when runWhenConnected finds the client already ready. Purchase updates,
 * purchase queries and acknowledgement outcomes all go to one shared responseListener. Whichever
 * of launchPurchaseFlow, getCurrentPurchasesAsync or purchase set it most recently receives them.
 * billingClient is cleared on setup failure or disconnect, so the next runWhenConnected builds and
 * connects a new client.
 */
package cc.join.join_cycling.classes.managers

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.managers.dataProviders.DefaultSubscriptionsDataProvider
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams

object PlayStoreSubscriptionsManager : SubscriptionsManager {

	private var billingClient: BillingClient?= null
	private var responseListener: OnResponseReceivedListener?= null

	/**
	 * Each offer pairs a display string with a Play base plan id and its length in months.
	 */
	enum class SubscriptionOffers(val titleRes: Int, val basePlanId:String, val months:Int) {
		MONTHLY_NORMAL(R.string.ca, "baseplan-monthly", 1),
		YEARLY_NORMAL(R.string.da, "baseplan-yearly", 12);

		companion object {
			/**
			 * Built once from all entries, so fromBasePlanId returns null for any base plan id not
			 * listed above.
			 */
			private val offersByBasePlanId = entries.associateBy { it.basePlanId }

			fun fromBasePlanId(basePlanId: String): SubscriptionOffers? {
				return offersByBasePlanId[basePlanId]
			}
		}
	}

	enum class SubscriptionResponse {
		SUCCESS_ACKNOWLEDGE,
		ERROR_PURCHASE_ACKNOWLEDGE,
		ERROR_SERVER_REGISTRATION,
		ERROR_NOT_PURCHASED_STATE
	}

	/**
	 * An empty lambda with a null error is the success marker. When the client is ready, the
	 * listener runs at once on the caller's thread. Otherwise it runs later on the main thread
	 * with either that marker or a RestError.
	 */
	private fun runWhenConnected(context: Context, listener: OnResponseReceivedListener) {
		// Ensure connected before invoking query APIs.
		val client = billingClient
		if (client != null && client.isReady) {
			listener.onResponseReceived({}, null)
		} else {
			// Attempt connection
			startSubscriptionsServices(context, listener)
		}
	}

	/**
	 * Attached to every client at build time, so it receives the outcome of each
	 * launchBillingFlow.
	 */
	private val purchasesUpdatedListener = PurchasesUpdatedListener { billingResult, purchases ->
		onPurchasesUpdated(billingResult, purchases)
	}

	/**
	 * The billing result is ignored, and the purchase list is forwarded whatever the response
	 * code.
	 */
	private val purchasesResponseListener = PurchasesResponseListener { _, purchases ->
		onPurchasesQueried(purchases)
	}

	/**
	 * The result arrives on a billing thread and is reposted through onAcknowledgeResult. If no
	 * client exists, nothing is sent and no listener is called.
	 */
	private fun acknowledgePurchase2(purchase: Purchase) {
		val acknowledgePurchaseParams = AcknowledgePurchaseParams
			.newBuilder()
			.setPurchaseToken(purchase.purchaseToken)
			.build()
		billingClient?.acknowledgePurchase(acknowledgePurchaseParams) { acknowledgeResult ->
			onAcknowledgeResult(acknowledgeResult)
		}
	}

	private fun onAcknowledgeResult(acknowledgeResult: BillingResult) {
		Handler(Looper.getMainLooper()).post {
			notifyAcknowledgeResult(acknowledgeResult)
		}
	}

	/**
	 * Any non-OK code collapses to ERROR_PURCHASE_ACKNOWLEDGE; the actual code is not passed on.
	 */
	private fun notifyAcknowledgeResult(acknowledgeResult: BillingResult) {
		if (acknowledgeResult.responseCode == BillingClient.BillingResponseCode.OK) {
			responseListener?.onResponseReceived(SubscriptionResponse.SUCCESS_ACKNOWLEDGE, null)
		} else {
			responseListener?.onResponseReceived(SubscriptionResponse.ERROR_PURCHASE_ACKNOWLEDGE, null)
		}
	}

	/**
	 * An already acknowledged purchase reports success without a second call. Pending or
	 * unspecified states report ERROR_NOT_PURCHASED_STATE.
	 */
	private fun acknowledgeIfPurchased(purchase: Purchase) {
		// A purchase has been received. Let's acknowledge it
		if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
			if (!purchase.isAcknowledged) { acknowledgePurchase2(purchase) }
			else { responseListener?.onResponseReceived(SubscriptionResponse.SUCCESS_ACKNOWLEDGE, null) }
		} else {
			responseListener?.onResponseReceived(SubscriptionResponse.ERROR_NOT_PURCHASED_STATE, null)
		}
	}

	private fun onPurchasesQueried(purchases: MutableList<Purchase>) {
		Handler(Looper.getMainLooper()).post {
			notifyPurchasesQueried(purchases)
		}
	}

	private fun notifyPurchasesQueried(purchases: MutableList<Purchase>) {
		responseListener?.onResponseReceived(purchases, null)
	}

	private fun onPurchasesUpdated(
		billingResult: BillingResult,
		purchases: MutableList<Purchase>?
	) {
		Handler(Looper.getMainLooper()).post {
			notifyPurchasesUpdated(billingResult, purchases)
		}
	}

	/**
	 * OK with at least one purchase delivers a copied List<Purchase>. OK with a null or empty
	 * list, cancellation, and every error deliver the Int response code instead, so listeners must
	 * check the response type.
	 */
	private fun notifyPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
		if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && !purchases.isNullOrEmpty()) {
			responseListener?.onResponseReceived(purchases.toList(), null)
		} else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
			responseListener?.onResponseReceived(billingResult.responseCode, null)
		} else {
			responseListener?.onResponseReceived(billingResult.responseCode, null)
		}
	}

	/**
	 * Always builds a fresh client, replacing any existing one, and reports setup to the given
	 * listener rather than the shared one.
	 */
	fun startSubscriptionsServices(context: Context, onResponseReceivedListener: OnResponseReceivedListener) {
		billingClient = BillingClient.newBuilder(context)
			.enablePendingPurchases()
			.setListener(purchasesUpdatedListener)
			.build()

		billingClient?.startConnection(object : BillingClientStateListener {
			override fun onBillingSetupFinished(billingResult: BillingResult) {
				Handler(Looper.getMainLooper()).post {
					if (billingResult.responseCode ==  BillingClient.BillingResponseCode.OK) {
						// Connected; now perform query API calls
						onResponseReceivedListener.onResponseReceived({}, null)
					} else {
						// Dropping the failed client makes the next runWhenConnected try a new
						// connection.
						billingClient = null
						val message = context.getString(R.string.X9)
						val error = RestError(null, message)
						onResponseReceivedListener.onResponseReceived(null, error)
					}
				}
			}

			override fun onBillingServiceDisconnected() {
				// Try to restart the connection on the next request to
				// Google Play by calling the startConnection() method.
				Handler(Looper.getMainLooper()).post { billingClient = null }
			}
		})
	}

	// Registers the purchase with the server, then acknowledges it
	override fun acknowledgePurchase(purchase: Purchase) {
		// Without an orderId the server cannot be called, so this is reported as a registration
		// failure.
		val orderId = purchase.orderId
		if (orderId != null) {
			val subscriptionsManager = DefaultSubscriptionsDataProvider()
			// Acknowledgement starts only after the server accepts the registration, so a server
			// error leaves the purchase unacknowledged.
			subscriptionsManager.subscribe(orderId, "", purchase.purchaseToken, object : OnResponseReceivedListener {
				override fun onResponseReceived(
					response: Any?,
					error: RestError?
				) {
					if (error == null) {
						acknowledgeIfPurchased(purchase)
					} else {
						responseListener?.onResponseReceived(SubscriptionResponse.ERROR_SERVER_REGISTRATION, null)
					}
				}
			})
		} else {
			responseListener?.onResponseReceived(SubscriptionResponse.ERROR_SERVER_REGISTRATION, null)
		}
	}

	override fun launchPurchaseFlow(activity: Activity, productDetails: ProductDetails, offerDetails: ProductDetails.SubscriptionOfferDetails, onResponseReceivedListener: OnResponseReceivedListener) {

		// Replaces any earlier listener so that purchase updates from this flow reach this caller.
		responseListener = onResponseReceivedListener

		val offerToken = offerDetails.offerToken

		val productDetailsParamsList = listOf(
			BillingFlowParams.ProductDetailsParams
				.newBuilder()
				.setProductDetails(productDetails)
				.setOfferToken(offerToken)
				.build()
		)

		// Launch the billing flow
		val billingFlowParams = BillingFlowParams
			.newBuilder()
			.setProductDetailsParamsList(productDetailsParamsList)
			.build()
		// With no client, no flow is shown and the listener is never called.
		billingClient?.launchBillingFlow(activity, billingFlowParams)
	}

	override fun fetchProducts(context: Context, onResponseReceivedListener: OnResponseReceivedListener) {
		runWhenConnected(context, object : OnResponseReceivedListener {
			override fun onResponseReceived(response: Any?, error: RestError?) {
				if (error != null) {
					onResponseReceivedListener.onResponseReceived(null, error)
					return
				}
				// Readiness is checked again because the success marker may come from a connection
				// that has since been dropped.
				if (billingClient?.isReady == true) {
					val productList = listOf(
						QueryProductDetailsParams.Product.newBuilder()
							.setProductId("cc.join.cycling.subscription.default")
							.setProductType(BillingClient.ProductType.SUBS)
							.build()
					)
					val params = QueryProductDetailsParams.newBuilder()
						.setProductList(productList)
						.build()
					// The response code is ignored. If the product is not in the list, the
					// listener gets a null response with a null error.
					billingClient?.queryProductDetailsAsync(params) { _, productDetailsList ->
						Handler(Looper.getMainLooper()).post {
							val productDetail = productDetailsList.find { item -> item.productId == "cc.join.cycling.subscription.default" }
							onResponseReceivedListener.onResponseReceived(productDetail, null)
						}
					}
				} else {
					onResponseReceivedListener.onResponseReceived(null, RestError(null, context.getString(R.string.X9)))
				}
			}
		})
	}

	/**
	 * The client reference is kept, but it is no longer ready, so runWhenConnected will build a
	 * new one.
	 */
	fun disconnect() {
		billingClient?.endConnection()
	}

	fun getCurrentPurchasesAsync(context: Context, onResponseReceivedListener: OnResponseReceivedListener) {
		runWhenConnected(context, object : OnResponseReceivedListener {
			override fun onResponseReceived(response: Any?, error: RestError?) {
				if (error != null) {
					onResponseReceivedListener.onResponseReceived(null, error)
					return
				}
				// Set only after connecting succeeds: connection errors go straight to the caller,
				// and query results go through the shared listener.
				responseListener = onResponseReceivedListener
				val params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
				billingClient?.queryPurchasesAsync(params, purchasesResponseListener)
			}
		})
	}

	// Public wrapper: accepts listener and delegates
	fun purchase(purchase: Purchase, onResponseReceivedListener: OnResponseReceivedListener) {
		// Must be set first because acknowledgePurchase reports only through responseListener.
		responseListener = onResponseReceivedListener
		acknowledgePurchase(purchase)
	}
}
