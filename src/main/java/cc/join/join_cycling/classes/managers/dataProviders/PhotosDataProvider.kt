package cc.join.join_cycling.classes.managers.dataProviders

import android.graphics.Bitmap

import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.managers.DefaultRestManager

import org.json.JSONObject

class PhotosDataProvider {
    fun addGroupPhoto(bitmap: Bitmap?, i: Int, onResponseReceivedListener: OnResponseReceivedListener) {
        val httpUrlApiUpdateGroup = "/v2/photos/new"

        // Sent as multipart fields "groupId" and "photo". The bitmap may be null.
        val hash: MutableMap<String, kotlin.Any?> = mutableMapOf("groupId" to i, "photo" to bitmap)

        DefaultRestManager.postMultipart(httpUrlApiUpdateGroup, hash, object : OnResponseReceivedListener{
            override fun onResponseReceived(res: Any?, restError: RestError?) {
                if (restError != null) {
                    onResponseReceivedListener.onResponseReceived(null, restError)
                    return
                } else {
                    var jsonResponse: JSONObject? = null
                    try {
                        jsonResponse = JSONObject(res as String)
                    } catch (e: Exception) {
                    }

                    // optString gives an empty string when the key is missing, so url is null only
                    // when the body could not be read as JSON.
                    val url = jsonResponse?.optString("photoURL")

                    if (url == null) {
                        onResponseReceivedListener.onResponseReceived(null, RestError(null, JOINApplication.appContext.getString(R.string.A)))
                        return
                    }
                    onResponseReceivedListener.onResponseReceived(url, null)
                }
            }
        })




    }

    companion object
}
