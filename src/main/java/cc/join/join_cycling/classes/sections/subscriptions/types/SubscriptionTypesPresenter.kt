/*
 * Drives a screen that shows subscription types in a pager. When the view is created, it sets up
 * the view and asks SubscriptionsManager for products. The callback stores the result in
 * plansList, notifies the pager adapter and asks the view to refresh the pager. The adapter reads
 * numItems and getInfo from this presenter, which builds one card from the first product's price
 * and four fixed feature rows. The bottom button pushes a plans fragment built from the stored
 * list. Lifecycle calls are forwarded to the optional view interface and are skipped when it is
 * null.
 */
package cc.join.join_cycling.classes.sections.subscriptions.types

import android.os.Bundle

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.OnResponseReceivedListener
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.managers.SubscriptionsManager
import cc.join.join_cycling.classes.models.error.RestError
import cc.join.join_cycling.classes.sections.subscriptions.plans.SubscriptionPlansFragment
import cc.join.join_cycling.classes.sections.subscriptions.types.adapter.SubscriptionTypesAdapter
import cc.join.join_cycling.classes.sections.subscriptions.types.adapter.SubscriptionTypesAdapterInterface
import cc.join.join_cycling.classes.views.subscriptions.SubscriptionCheckView
import cc.join.join_cycling.classes.views.subscriptions.SubscriptionTypeView

import com.android.billingclient.api.SkuDetails

import java.util.Locale

class SubscriptionTypesPresenter(private val mInterface: SubscriptionTypesInterface?) : RestorableInterface, SubscriptionTypesAdapterInterface {

    /**
     * Null until getProducts answers, and set back to null by any response that is not a list;
     * getInfo and bottomButtonAction both check it first.
     */
    private var plansList: List<SkuDetails>? = null

    val typesPagerAdapter = SubscriptionTypesAdapter(this)
    /**
     * Fixed at 1, so shouldShowPageControl is false and the adapter builds a single page.
     */
    val numTypes: Int
        get() = 1

    val shouldShowPageControl: Boolean
        get() = this.numTypes > 1

    override fun restoreState(savedInstanceState: Bundle) {

    }

    override fun saveState(outState: Bundle) {

    }

    fun onViewCreated() {
        mInterface?.setupView()
        this.getSubscriptions()
    }

    fun onResume() {
        mInterface?.setupStatusBarAppearance()
        mInterface?.scrollToTop()
    }

    fun onDestroyView() {
        mInterface?.cleanViewHierarchy()
    }

    fun backAction() {
        mInterface?.finishActivity()
    }

    /**
     * Does nothing while plansList is null, so a tap before the products load or after a failed
     * load has no effect.
     */
    fun bottomButtonAction() {
        this.plansList?.let {
            val fragment = SubscriptionPlansFragment.instantiate(it)
            mInterface?.pushToFragment(fragment)
        }
    }

    private fun getSubscriptions() {
        SubscriptionsManager.getProducts(object : OnResponseReceivedListener {
            override fun responseReceived(responseObject: Any?, error: RestError?) {
                // A non-list response leaves plansList null; the error argument is not read here.
                @Suppress("UNCHECKED_CAST")
                this@SubscriptionTypesPresenter.plansList = if (responseObject is MutableList<*>) responseObject as? List<SkuDetails> else null
                // The adapter and the view are refreshed on every response, failures included, so
                // getInfo is queried again either way.
                typesPagerAdapter.notifyDataSetChanged()
                mInterface?.refreshPager()
            }
        })
    }

    override val numItems: Int
        get() = this.numTypes


    override fun getInfo(position: Int): SubscriptionTypeView.Info? {
        // Returns null while nothing is loaded or the list is empty; position is never read, so
        // each page would get the same card.
        this.plansList?.apply {
            if (this.isEmpty()) {
                return null
            }
        } ?: run {
            return null
        }

        val info = SubscriptionTypeView.Info()
        info.name = JOINApplication.appContext.getString(R.string.SUBSCRIPTIONS_types_premium_title)

        // The non-null assertion holds because the checks above returned on null or empty lists;
        // only the first product's price is shown.
        val productData = this.plansList!!.first()
        // The price is put into the localized per-month template, or replaced by "-", and the
        // whole text is lowercased. For example, "From %s/month" with "4.99" gives "from
        // 4.99/month".
        val priceString = (if (productData.price != null) {
            String.format(JOINApplication.appContext.getString(R.string.SUBSCRIPTIONS_types_from_per_month_price), productData.price)
        } else {
            "-"
        }).lowercase(Locale.getDefault())

        info.description = priceString

        val check1 = SubscriptionCheckView.Info()
        check1.title = JOINApplication.appContext.getString(R.string.SUBSCRIPTIONS_types_feature_schedule)

        val check2 = SubscriptionCheckView.Info()
        check2.title = JOINApplication.appContext.getString(R.string.SUBSCRIPTIONS_types_feature_goal)

        val check3 = SubscriptionCheckView.Info()
        check3.title = JOINApplication.appContext.getString(R.string.SUBSCRIPTIONS_types_feature_progress)

        val check4 = SubscriptionCheckView.Info()
        check4.title = JOINApplication.appContext.getString(R.string.SUBSCRIPTIONS_types_feature_cyclinglab)
        // Only the last feature row hides its separator.
        check4.shouldShowSeparator = false


        info.checks = listOf(check1, check2, check3, check4)

        return info
    }
}
