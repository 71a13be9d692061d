/*
 * Listener that reads a reply as a single User: errors go through the provider's handleError, and
 * a body that parses into a User with an id is passed on as (user, null). Unlike parseUserProfile,
 * it never touches the session.
 */
package cc.join.join_cycling.classes.managers.dataProviders

import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.models.user.User

internal class UserResponseListener(private val listener: OnResponseReceivedListener,
                                    private val provider: DefaultUserDataProvider) : OnResponseReceivedListener {

    override fun onResponseReceived(result: Any?, error: RestError?) {
        if (error != null) {
            provider.handleError(error, result, listener)
            return
        }

        val gson = GsonHelper.buildDeserializerGson()

        var user: User? = null
        try {
            user = gson.fromJson(result as? String, User::class.java)
        } catch (ignored: Exception) {
        }

        // A null or non-String result, a parse failure and a user without an id all end in the
        // same resource-A error.
        if (user != null && user.hasId()) {
            listener.onResponseReceived(user, null)
        } else {
            listener.onResponseReceived(null, RestError(null, JOINApplication.appContext.getString(R.string.A)))
        }
    }
}
