/*
 * Supplies the subscription types pager with a page count and nullable card info for each
 * position.
 */
package cc.join.join_cycling.classes.sections.subscriptions.types.adapter

import cc.join.join_cycling.classes.views.subscriptions.SubscriptionTypeView

interface SubscriptionTypesAdapterInterface {
    val numItems: Int
    fun getInfo(position: Int): SubscriptionTypeView.Info?
}
