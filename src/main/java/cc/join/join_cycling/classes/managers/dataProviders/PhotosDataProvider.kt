/*
 * Uploads photos and reads paged photo and liker lists through DefaultRestManager, and also sends
 * like and unlike requests. The two uploads post multipart maps and pull "photoURL" from the JSON
 * answer. The ride, user and group fetches all go through fetchPhotosPage, which, like
 * getPhotoLikers, passes its answer to the generic deliverPage with an item type and a per-item
 * check. Failures reach the caller either as the server's RestError or as a generic error built
 * from R.string.A. PAGE_SIZE sets the page size for every paged request.
 */
package cc.join.join_cycling.classes.managers.dataProviders

import android.graphics.Bitmap

import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.managers.DefaultRestManager
import cc.join.join_cycling.classes.models.photo.RidePhoto
import cc.join.join_cycling.classes.models.user.User

import java.util.Locale

import org.json.JSONObject

class PhotosDataProvider {
    fun addGroupPhoto(bitmap: Bitmap?, groupId: Int, onResponseReceivedListener: OnResponseReceivedListener) {
        val newPhotoUrl = "/v2/photos/new"

        // The bitmap is put into the multipart map as is, even when it is null.
        val hash: MutableMap<String, kotlin.Any?> = mutableMapOf("groupId" to groupId, "photo" to bitmap)

        DefaultRestManager.postMultipart(newPhotoUrl, hash, object : OnResponseReceivedListener{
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

                    // org.json's optString returns "" for a missing key, so url is null only when
                    // the body could not be parsed; a body without photoURL is delivered as "".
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

    /**
     * Uploads a photo to a ride, as multipart fields "rideId" and "photo"; the listener gets the
     * stored photo's URL.
     */
    fun uploadPhoto(bitmap: Bitmap?, rideId: Int, onResponseReceivedListener: OnResponseReceivedListener) {
        val hash: MutableMap<String, kotlin.Any?> = mutableMapOf("rideId" to rideId, "photo" to bitmap)
        DefaultRestManager.postMultipart("/v2/photos/new", hash, OnResponseReceivedListener { res, restError ->
            val url = if (restError == null) try {
                JSONObject(res as String).optString("photoURL")
            } catch (e: Exception) {
                null
            } else null
            // Branch order matters: a server error wins over the url check, because url is also
            // null whenever restError is set.
            when {
                restError != null -> onResponseReceivedListener.onResponseReceived(null, restError)
                url == null -> onResponseReceivedListener.onResponseReceived(null, RestError(null, JOINApplication.appContext.getString(R.string.A)))
                else -> onResponseReceivedListener.onResponseReceived(url, null)
            }
        })
    }

    /**
     * Locale.US keeps the id in ASCII digits regardless of the device locale.
     */
    fun fetchRidePhotos(rideId: Int, page: Int, onResponseReceivedListener: OnResponseReceivedListener) =
        fetchPhotosPage(String.format(Locale.US, "/v2/rides/%d/photos", rideId), page, onResponseReceivedListener)

    fun fetchUserPhotos(userId: Int, page: Int, onResponseReceivedListener: OnResponseReceivedListener) =
        fetchPhotosPage(String.format(Locale.US, "/v2/users/%d/photos", userId), page, onResponseReceivedListener)

    fun fetchGroupPhotos(groupId: Int, page: Int, onResponseReceivedListener: OnResponseReceivedListener) =
        fetchPhotosPage(String.format(Locale.US, "/v2/groups/%d/photos", groupId), page, onResponseReceivedListener)

    /**
     * The users who like a photo, as Pair(total, users).
     */
    fun getPhotoLikers(photoId: Int, page: Int, onResponseReceivedListener: OnResponseReceivedListener) {
        // The likers page uses the same PAGE_SIZE as the photos. Its items only need an id
        // (hasId), not full validity.
        val endpoint = String.format(Locale.US, "/v2/photos/%d/likers", photoId) + "?page=$page&perPage=$PAGE_SIZE"
        DefaultRestManager.enqueueSimpleRequest(endpoint) { res, restError ->
            deliverPage(res, restError, Array<User>::class.java, { it.hasId() }, onResponseReceivedListener)
        }
    }

    /**
     * The listener gets the answer's body on success.
     */
    fun like(photoId: Int, onResponseReceivedListener: OnResponseReceivedListener) =
        sendLike(String.format(Locale.US, "/v2/photos/%d/like", photoId), onResponseReceivedListener)

    fun unlike(photoId: Int, onResponseReceivedListener: OnResponseReceivedListener) =
        sendLike(String.format(Locale.US, "/v2/photos/%d/unlike", photoId), onResponseReceivedListener)

    private fun sendLike(endpoint: String, onResponseReceivedListener: OnResponseReceivedListener) {
        // The request has a null body. A success with a null body is reported as "", so the
        // listener never receives null together with a null error.
        DefaultRestManager.enqueueRequest(endpoint, null) { res, restError ->
            if (restError != null) onResponseReceivedListener.onResponseReceived(null, restError)
            else onResponseReceivedListener.onResponseReceived(res ?: "", null)
        }
    }

    /**
     * A page of ride photos, as Pair(total, photos), e.g. "/v2/rides/3/photos?page=2&perPage=20".
     */
    private fun fetchPhotosPage(path: String, page: Int, onResponseReceivedListener: OnResponseReceivedListener) {
        // Shared by the ride, user and group fetches; only the path differs between them.
        DefaultRestManager.enqueueSimpleRequest("$path?page=$page&perPage=$PAGE_SIZE") { res, restError ->
            deliverPage(res, restError, Array<RidePhoto>::class.java, { it.isValid() }, onResponseReceivedListener)
        }
    }

    /**
     * Reads {"total": n, "data": [...]}; an unreadable body or an item failing [isValid] gives the
     * generic error.
     */
    private fun <T> deliverPage(
        res: Any?,
        restError: RestError?,
        type: Class<Array<T>>,
        isValid: (T) -> Boolean,
        onResponseReceivedListener: OnResponseReceivedListener
    ) {
        if (restError != null) {
            onResponseReceivedListener.onResponseReceived(null, restError)
            return
        }
        // -1 marks a missing total, so an absent or unreadable "total" is rejected below.
        var total = -1
        var items: Array<T>? = null
        try {
            val json = JSONObject(res as String)
            total = json.optInt("total", -1)
            // When "data" is absent, Gson receives null and returns null, which leads to the
            // generic error.
            items = GsonHelper.buildDeserializerGson().fromJson(json.optJSONArray("data")?.toString(), type)
        } catch (e: Exception) {
        }
        // items.all is true for an empty array, so an empty page is delivered as Pair(total,
        // emptyArray()).
        if (total != -1 && items != null && items.all(isValid)) {
            onResponseReceivedListener.onResponseReceived(Pair(total, items), null)
        } else {
            onResponseReceivedListener.onResponseReceived(null, RestError(null, JOINApplication.appContext.getString(R.string.A)))
        }
    }

    companion object {
        /**
         * Used as perPage by the photo pages and by the likers list.
         */
        private const val PAGE_SIZE = 20
    }
}
