/*
 * Wraps the listener of a logout call: on error it forwards only the error, and on success it
 * clears local user state before reporting to the wrapped listener.
 */
package cc.join.join_cycling.classes.sections.bottomBar

import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError

class LogoutUserListener(private val listener: OnResponseReceivedListener, private val presenter: BottomBarPresenter) : OnResponseReceivedListener {

    override fun onResponseReceived(response: Any?, error: RestError?) {
        if (error != null) {
            listener.onResponseReceived(null, error)
        } else {
            // Runs only after the call succeeds, so a failed logout leaves the session, badges and
            // tabs as they were.
            presenter.sessionManager.clearSession()
            presenter.badgeStatusManager.clearBadges()
            presenter.resetTabs()
            // An empty lambda signals success to the caller
            listener.onResponseReceived({}, null)
        }
    }
}
