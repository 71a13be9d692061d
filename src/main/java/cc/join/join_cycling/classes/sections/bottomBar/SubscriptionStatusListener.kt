/*
 * Chains calls: whatever the first call returns, even an error, it then asks the presenter to
 * fetch the subscription status, passing on the wrapped listener.
 */
package cc.join.join_cycling.classes.sections.bottomBar

import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError

class SubscriptionStatusListener(private val presenter: BottomBarPresenter,
                                 private val listener: OnResponseReceivedListener?) : OnResponseReceivedListener {

    override fun onResponseReceived(response: Any?, error: RestError?) {
        presenter.fetchSubscriptionStatus(listener)
    }

}
