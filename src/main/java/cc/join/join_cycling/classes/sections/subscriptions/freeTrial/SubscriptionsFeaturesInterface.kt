/*
 * Lists what a subscriptions-features presenter may ask of its screen: progress and error display,
 * view setup, closing, and access to the host activity, context, strings and reviews slider.
 */
package cc.join.join_cycling.classes.sections.subscriptions.freeTrial

import android.app.Activity
import android.content.Context

import cc.join.features.base.NavigationInterface
import cc.join.join_cycling.classes.customControls.horizontalSliderView.HorizontalSliderView

interface SubscriptionsFeaturesInterface : NavigationInterface {

    fun showProgress(show: Boolean)

    fun showPurchaseError()

    fun getReviewsSliderView(): HorizontalSliderView

    fun closeScreen()

    fun setupViews()

    fun hideBottomNavigation()

    fun getHostActivity(): Activity?

    fun showFreeTrialInfo(show: Boolean, bottomExplanationString: String)

    fun getStringResource(resId: Int): String

    /**
     * Both host getters may return null, so callers must handle a missing host.
     */
    fun getHostContext(): Context?

    fun scheduleScrollToTop()

}
