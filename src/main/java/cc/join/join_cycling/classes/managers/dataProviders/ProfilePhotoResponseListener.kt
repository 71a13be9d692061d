/*
 * Listener that hands each reply to the given provider's parseUserProfile, so the caller gets a
 * parsed UserProfile or an error.
 */
package cc.join.join_cycling.classes.managers.dataProviders

import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError

internal class ProfilePhotoResponseListener(private val provider: DefaultUserDataProvider,
                                            private val listener: OnResponseReceivedListener) : OnResponseReceivedListener {

    override fun onResponseReceived(result: Any?, error: RestError?) {
        provider.parseUserProfile(result, error, listener)
    }
}
