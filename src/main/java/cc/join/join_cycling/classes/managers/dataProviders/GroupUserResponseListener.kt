/*
 * Wraps another listener so that a single group member arrives already decoded. An error passes
 * through unchanged. Otherwise the response string is read into a GroupUser with the shared Gson
 * deserializer and forwarded, or replaced by a RestError from a string resource when decoding
 * fails or no id is present.
 */
package cc.join.join_cycling.classes.managers.dataProviders

import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.models.user.GroupUser

class GroupUserResponseListener(private val listener: OnResponseReceivedListener) : OnResponseReceivedListener {
    override fun onResponseReceived(response: Any?, error: RestError?) {

        error?.let {
            listener.onResponseReceived(null, error)
            return
        }

        val gson = GsonHelper.buildDeserializerGson()
        // A non-string response or malformed JSON becomes null here instead of throwing.
        val groupUser = try { gson.fromJson(response as? String, GroupUser::class.java) } catch (e: Exception) { null }

        if (groupUser == null || !groupUser.hasId()) {
            val errorMessage = JOINApplication.instance.getString(R.string.A)

            val parsingError = RestError(null, errorMessage)
            listener.onResponseReceived(null, parsingError)
            return
        }

        listener.onResponseReceived(groupUser, null)
    }
}
