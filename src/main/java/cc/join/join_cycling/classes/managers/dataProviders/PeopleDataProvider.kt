/*
 * Fetches lists of users from the server's /v2/users endpoints and turns the raw string answers
 * into typed results for the caller's listener. Each public fetch builds a relative URL, enqueues
 * it on DefaultRestManager, and hands the raw answer to one of two parsers: parsePagedUsers for
 * bodies shaped {"total","data"}, and parseUserList for bare arrays. Both parsers first send any
 * RestError through handleRestError, which may replace its description. Otherwise they reply with
 * either the decoded users or a generic error built from R.string.A.
 */
package cc.join.join_cycling.classes.managers.dataProviders

import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.managers.DefaultRestManager
import cc.join.join_cycling.classes.models.user.User

import com.google.android.gms.maps.model.LatLng
import com.google.gson.JsonSyntaxException

import okhttp3.Call

import android.net.Uri

import org.json.JSONException
import org.json.JSONObject

class PeopleDataProvider {


    /**
     * Asks the server for up to perPage users around latlon, leaving out ones already followed, and
     * answers through parsePagedUsers.
     */
    fun fetchNearbyUsers(latlon: LatLng, perPage: Int, onResponseReceivedListener: OnResponseReceivedListener) {
        // Coordinates are appended with Kotlin's Double formatting and noFollowing is a bare flag,
        // e.g. lat 48.1, lon 11.5, perPage 20 gives
        // "/v2/users?lat=48.1&lon=11.5&noFollowing&perPage=20".
        val httpUrlApiUrlGetUsersNearMe = "/v2/users" +
                "?lat=" + latlon.latitude +
                "&lon=" + latlon.longitude +
                "&noFollowing" +
                "&perPage=" + perPage

        val restManager = DefaultRestManager

        // The wrapping listener keeps the raw body away from the caller, who only receives what
        // parsePagedUsers produces.
        restManager.enqueueSimpleRequest(httpUrlApiUrlGetUsersNearMe, object : OnResponseReceivedListener{
            override fun onResponseReceived(res: kotlin.Any?, restError: RestError?) {
                parsePagedUsers(res, restError, onResponseReceivedListener)
            }
        })


    }

    // Expects {"total": n, "data": [users]} and answers with Pair(total, users) when every user is valid
    private fun parsePagedUsers(res: Any?, restError: RestError?, listener: OnResponseReceivedListener) {


        // Transport and HTTP errors skip body parsing entirely; handleRestError decides the final
        // error text.
        if (restError != null) {
            handleRestError(restError, res, listener)
            return
        }

        var jsonRes: JSONObject? = null
        // A null or non-string body, or text that is not a JSON object, is swallowed here and
        // leaves jsonRes null.
        try {
            jsonRes = JSONObject(res as String)
        }catch (ignored: Exception){}
        // total becomes null when jsonRes is null and -1 when the key is missing, so both cases
        // are rejected below; a server total of -1 is rejected the same way.
        val total = jsonRes?.optInt("total", -1)
        val data = jsonRes?.optJSONArray("data")
        if (total == -1 || total == null || data == null) {
            listener.onResponseReceived(null, RestError(null, JOINApplication.appContext.getString(R.string.A)))
            return
        }

        val gson = GsonHelper.buildDeserializerGson()

        var webApiUsers: Array<User>? = null
        try {
            // The "data" array is turned back into text so that Gson can map it to User objects;
            // any parse failure leaves webApiUsers null.
            webApiUsers = gson.fromJson(data.toString(), Array<User>::class.java)


        } catch (e: Exception) {
        }

        if (webApiUsers != null){
            var usersValid = true
            // One invalid user rejects the whole page. An empty array passes, giving Pair(total,
            // emptyArray()).
            for (user in webApiUsers) {
                usersValid = usersValid && user.isValid()
            }

            if (usersValid) {
                listener.onResponseReceived(Pair(total, webApiUsers), null)
                return
            }
        }


        // Reached when Gson failed or any user failed isValid.
        listener.onResponseReceived(null, RestError(null, JOINApplication.appContext.getString(R.string.A)))
    }

    /**
     * Same paged flow as fetchNearbyUsers, but with the fromRides and noFollowing flags and no
     * location.
     */
    fun fetchRecentRideUsers(perPage: Int, onResponseReceivedListener: OnResponseReceivedListener) {
        val recentRideUsersUrl =
                "/v2/users?fromRides&noFollowing&perPage=" + perPage
        val restManager = DefaultRestManager

        restManager.enqueueSimpleRequest(recentRideUsersUrl, object : OnResponseReceivedListener{
            override fun onResponseReceived(res: kotlin.Any?, restError: RestError?) {
                parsePagedUsers(res, restError, onResponseReceivedListener)
            }
        })
    }


    /**
     * This endpoint returns a bare array, so it uses parseUserList, and the listener gets an
     * Array<User> with no total.
     */
    fun fetchSuggestedUsers(onResponseReceivedListener: OnResponseReceivedListener) {
        val suggestedUsersUrl = "/v2/users/suggestedUsers"
        val restManager = DefaultRestManager

        restManager.enqueueSimpleRequest(suggestedUsersUrl, object : OnResponseReceivedListener{
            override fun onResponseReceived(res: kotlin.Any?, restError: RestError?) {
                parseUserList(res, restError, onResponseReceivedListener)
            }
        })
    }

    // Expects a plain JSON array of users and answers with it when every user is valid
    private fun parseUserList(res: Any?, restError: RestError?, listener: OnResponseReceivedListener) {

        if (restError != null) {
            handleRestError(restError, res, listener)
            return
        }

        val gson = GsonHelper.buildDeserializerGson()

        var webApiUsers: Array<User>? = null
        try {
            // res.toString() turns a null body into the text "null", which Gson maps to null, so
            // the generic error follows. Only JsonSyntaxException is caught here.
            webApiUsers = gson.fromJson(res.toString(), Array<User>::class.java)



        } catch (e: JsonSyntaxException) {
        }

        if (webApiUsers != null) {
            var usersValid = true
            for (user in webApiUsers) {
                usersValid = usersValid && user.isValid()
            }
            if (usersValid) {
                listener.onResponseReceived(webApiUsers, null)
                return
            }
        }

        listener.onResponseReceived(null, RestError(null, JOINApplication.appContext.getString(R.string.A)))
    }


    /**
     * i is the page number and the page size is fixed at 50. Uri.encode escapes the term, e.g.
     * "anna m" becomes "anna%20m". The OkHttp Call is returned so the caller can hold on to the
     * request.
     */
    fun searchUsers(i: Int, term: String, onResponseReceivedListener: OnResponseReceivedListener): Call {

        val httpUrlApiUrlGetUsersNearMe =
                "/v2/users?page=" + i +
                        "&perPage=50&q=" + Uri.encode(term)
        val restManager = DefaultRestManager

        return restManager.enqueueSimpleRequest(httpUrlApiUrlGetUsersNearMe, object : OnResponseReceivedListener{
            override fun onResponseReceived(res: kotlin.Any?, restError: RestError?) {
                parsePagedUsers(res, restError, onResponseReceivedListener)
            }
        })
    }


    // Errors with a status code and a "description" object in the body get a user-facing message
    private fun handleRestError(restError: RestError, res: Any?, listener: OnResponseReceivedListener){
        // Errors without a status code are passed on unchanged.
        if (restError.statusCode == null) {
            listener.onResponseReceived(null, restError)
            return
        } else {
            var errorDescription: JSONObject? = null
            try {
                // Only the presence of a "description" object matters; its contents are never
                // read.
                errorDescription = JSONObject(res as? String).optJSONObject("description")
            } catch (e: JSONException) {
            }

            if (errorDescription == null) {
                listener.onResponseReceived(null, restError)
                return
            }
            val descToSet: String?
            if (restError.statusCode == 404) {
                descToSet = JOINApplication.appContext.getString(R.string.D)
            } else {
                descToSet = restError.description
            }

            // copy keeps the status code and swaps only the description.
            listener.onResponseReceived(null, restError.copy(description = descToSet!!))
            return
        }
    }

    companion object

}
