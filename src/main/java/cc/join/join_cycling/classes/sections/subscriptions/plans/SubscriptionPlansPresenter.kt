/*
 * Backs a subscription plan picker. It turns a list of SkuDetails into row data for the view,
 * remembers which row was tapped, and starts a purchase through SubscriptionsManager when the user
 * subscribes. A Purchase result shows progress and is sent to the server. A successful
 * acknowledgement queries the backend status and then sends a local broadcast. Registration or
 * acknowledgement errors hide the progress and dismiss the screen. Every view call goes through
 * the nullable interface with safe calls, so calls made after the interface becomes null do
 * nothing.
 */
package cc.join.join_cycling.classes.sections.subscriptions.plans

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.OnResponseReceivedListener
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.managers.SubscriptionsManager
import cc.join.join_cycling.classes.managers.SubscriptionsManager.SubscriptionResponse
import cc.join.join_cycling.classes.managers.SubscriptionsManager.SubscriptionType
import cc.join.join_cycling.classes.managers.dataProviders.SubscriptionsDataProvider
import cc.join.join_cycling.classes.managers.session.SessionManager
import cc.join.join_cycling.classes.models.error.RestError
import cc.join.join_cycling.classes.views.subscriptions.SubscriptionPlanView

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails

/**
 * A position indexes plansList and also selects the SubscriptionType and the description, so the
 * list order must match those position meanings.
 */
class SubscriptionPlansPresenter(private var mInterface: SubscriptionPlansInterface?, private val plansList: List<SkuDetails>):
        RestorableInterface {

    // ----------------------------------
    // Fields
    // ----------------------------------

    private var selectedItem: Int? = null


    // ----------------------------------
    // Public methods
    // ----------------------------------

    fun getNumPlans(): Int {
        return plansList.size
    }

    /**
     * Returns null when position is at or past the end of plansList.
     */
    fun getPlanInfo(position: Int): SubscriptionPlanView.Info? {
        if (position < plansList.size) {
            val skuDetails = plansList[position]
            val planInfo = SubscriptionPlanView.Info()
            val subscriptionType = SubscriptionType.fromPosition(position)
            // Falls back to "-" when fromPosition finds no type for this position.
            val duration = subscriptionType?.localizedDuration ?: "-"
            // For example, price "4.99" and duration "month" give the name "4.99 / month".
            planInfo.name = skuDetails.price + " / " + duration
            planInfo.description = getProperDescriptionForPosition(position)

            // Until a row is tapped, selectedItem is null, so every row is inactive.
            if (selectedItem == position) {
                planInfo.checkboxStatus = SubscriptionPlanView.CheckboxStatus.ACTIVE
            } else {
                planInfo.checkboxStatus = SubscriptionPlanView.CheckboxStatus.INACTIVE
            }

            // Each listener captures its own position. A tap stores that position and refreshes
            // every row, so the previously active row turns inactive, and it enables the subscribe
            // button.
            planInfo.onClickListener = View.OnClickListener {
                selectedItem = position
                mInterface?.refreshPlansViews()
                mInterface?.enableSubscribeButton(true)
            }
            return planInfo
        } else {
            return null
        }
    }

    fun subscribeButtonAction() {
        // Does nothing until a plan has been selected.
        val selected = selectedItem ?: return
        // Without a current activity, no purchase is started.
        mInterface?.getCurrentActivity()?.let { it ->
            SubscriptionsManager.purchaseSubscription(it, plansList[selected], object: OnResponseReceivedListener {
                override fun responseReceived(responseObject: Any?, error: RestError?) {
                    // The error argument and any other response type are ignored here.
                    if (responseObject is Purchase) {
                        mInterface?.enableProgressBar(true)
                        SubscriptionsManager.sendPurchaseToServer(responseObject)
                    } else if (responseObject is SubscriptionResponse) {
                        // On a successful acknowledgement, the progress bar stays visible until
                        // the backend status call returns.
                        if (responseObject == SubscriptionResponse.SUCCESS_ACKNOWLEDGE) {
                            getSubscriptionStatusToCompleteFlow()
                        } else if (responseObject == SubscriptionResponse.ERROR_SERVER_REGISTRATION
                                || responseObject == SubscriptionResponse.ERROR_PURCHASE_ACKNOWLEDGE) {
                            // On either failure, the progress bar is hidden and the screen is
                            // dismissed.
                            mInterface?.enableProgressBar(false)
                            mInterface?.dismissAll()
                        }
                    }
                }
            })
        }
    }

    fun backAction() {
        mInterface?.popFragment()
    }

    // ----------------------------------
    // Saving state
    // ----------------------------------

    override fun saveState(outState: Bundle) {

    }

    override fun restoreState(savedInstanceState: Bundle) {

    }

    // ----------------------------------
    // Lifecycle
    // ----------------------------------

    fun onViewCreated() {
        // The view is set up before the plan rows are configured.
        mInterface?.setupView()
        mInterface?.configurePlansViews()
    }

    fun onResume() {
        mInterface?.setupStatusBarAppearance()
        // Free trial visibility is checked again on every resume, so a change in trial
        // availability shows up when the screen returns.
        mInterface?.modifyVisibilityFreeTrialExplanation(SessionManager.isSubscriptionTrialAvailable())
    }

    fun onDestroyView() {
        mInterface?.cleanViewHierarchy()
    }


    // ----------------------------------
    // Private methods
    // ----------------------------------

    private fun getSubscriptionStatusToCompleteFlow() {
        // The callback hides the progress bar and sends the broadcast whatever the response or
        // error is.
        SubscriptionsDataProvider().getBackendStatusSubscription(object: OnResponseReceivedListener {
            override fun responseReceived(responseObject: Any?, error: RestError?) {
                mInterface?.enableProgressBar(false)

                // Notify subscription flow is completed
                val localBroadcastIntent = Intent("smartTrainingSubscriptionFlowCompletedLB")
                // Only receivers registered with LocalBroadcastManager for this action string are
                // notified.
                LocalBroadcastManager.getInstance(JOINApplication.appContext).sendBroadcast(localBroadcastIntent)
            }
        })
    }

    /**
     * With a trial, position 1 gives "quarterly title - trial text", position 2 gives the annual
     * title plus the trial text, and any other position gives only the trial text. Without a
     * trial, positions 1 and 2 give just their title and any other position gives null.
     */
    private fun getProperDescriptionForPosition(position: Int): String? {
        if (SessionManager.isSubscriptionTrialAvailable()) {
            var discountTitle = ""
            if (position == 1) {
                discountTitle = "${JOINApplication.appContext.getString(R.string.SUBSCRIPTIONS_plans_quarterly_discount_title)} - "
            } else if (position == 2) {
                discountTitle = "${JOINApplication.appContext.getString(R.string.SUBSCRIPTIONS_plans_annual_discount_title)} - "
            }
            return discountTitle + JOINApplication.appContext.getString(R.string.SUBSCRIPTIONS_plans_days_free_trial)
        } else {
            var discountTitle: String? = null
            if (position == 1) {
                discountTitle = JOINApplication.appContext.getString(R.string.SUBSCRIPTIONS_plans_quarterly_discount_title)
            } else if (position == 2) {
                discountTitle = JOINApplication.appContext.getString(R.string.SUBSCRIPTIONS_plans_annual_discount_title)
            }
            return discountTitle
        }
    }
}
