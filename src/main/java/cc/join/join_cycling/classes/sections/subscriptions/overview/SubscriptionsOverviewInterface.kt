/*
 * Methods the subscriptions overview presenter calls on its view: data binding, loading and button
 * state, styled text, product display, string lookup, contexts and a back stack check.
 */
package cc.join.join_cycling.classes.sections.subscriptions.overview

import android.content.Context

import cc.join.features.base.NavigationInterface

interface SubscriptionsOverviewInterface : NavigationInterface{

    fun bindProductInfo()

    fun getFragmentContext(): Context?

    fun bindPresenter()

    fun showLoading()

    fun setLoadingState(isLoading: Boolean)

    fun getStringResource(resId: Int): String

    fun setSubscribeEnabled(enabled: Boolean)

    fun setStyledText(text: String, start: Int, end: Int)

    fun showProducts()

    fun getAppContext(): Context

    fun hasSingleBackStackEntry(): Boolean

}
