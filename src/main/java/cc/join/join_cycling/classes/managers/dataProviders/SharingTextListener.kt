/*
 * Wraps a listener that expects a parsed MemberGetMemberResponse. Incoming errors are forwarded
 * unchanged. Otherwise the response text is deserialized with the app's Gson.
 */
package cc.join.join_cycling.classes.managers.dataProviders

import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.models.memberGetMember.MemberGetMemberResponse

class SharingTextListener(private val listener: OnResponseReceivedListener) : OnResponseReceivedListener {
    override fun onResponseReceived(response: Any?, e: RestError?) {
        if (e != null) {
            listener.onResponseReceived(null, e)
            return
        }
        val gson = GsonHelper.buildDeserializerGson()
        var memberGetMember: MemberGetMemberResponse? = null
        try {
            // A non-String response, null text or any parse exception leaves the result null.
            memberGetMember = gson.fromJson(response as? String?, MemberGetMemberResponse::class.java)
        } catch (ignored: Exception) {
        }
        // When there is no parsed object, a generic error is reported rather than the raw text
        // being passed on.
        if (memberGetMember == null) {
            listener.onResponseReceived(null, RestError(null, JOINApplication.instance.getString(R.string.error_generic)))
            return
        }
        listener.onResponseReceived(memberGetMember, null)
    }
}
