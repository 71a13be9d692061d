/*
 * Wraps the user-related REST endpoints: each public method builds a path and argument map, hands
 * it to DefaultRestManager with an anonymous listener, and that listener routes the reply through
 * a shared helper before calling the caller's listener. parseUserProfile turns a JSON string into
 * a UserProfile and refreshes DefaultSessionManager when it is the signed-in user. parseUserList
 * yields a Pair of the total and an Array<User>. handleError and handleRawResponse decide which
 * error the caller sees. updateLocale chains getProfile and updateProfile, so the second request
 * only starts once the first reply has been parsed.
 */
package cc.join.join_cycling.classes.managers.dataProviders

import android.graphics.Bitmap
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.enums.FollowingStatus
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.managers.DefaultRestManager
import cc.join.join_cycling.classes.managers.session.DefaultSessionManager
import cc.join.join_cycling.classes.models.user.User
import cc.join.join_cycling.classes.models.user.UserProfile
import com.google.android.gms.maps.model.LatLng
import org.json.JSONException
import org.json.JSONObject
import java.time.ZoneId
import java.util.Locale

class DefaultUserDataProvider : UserDataProvider {

    /**
     * Sends only the private flag, but the reply is parsed as a full profile, so for the signed-in
     * user the session copy is refreshed as well.
     */
    override fun setPrivate(isPrivate: Boolean, listener: OnResponseReceivedListener) {
        val args = mutableMapOf("private" to isPrivate)
        DefaultRestManager.enqueueRequest("/v2/users/updateProfile", args, object : OnResponseReceivedListener {
            override fun onResponseReceived(result: Any?, error: RestError?) {
                parseUserProfile(result, error, listener)
            }
        })
    }

    // Loads the profile and only pushes the locale when it differs from the stored one
    override fun updateLocale(id: Int, locale: String, listener: OnResponseReceivedListener) {
        getProfile(id, object : OnResponseReceivedListener {
            override fun onResponseReceived(result: Any?, error: RestError?) {
                val userProfile = result as? UserProfile
                if (userProfile != null && userProfile.locale != locale) {
                    // updateProfile resends every field of the fetched profile along with the new
                    // locale; because no coordinates are passed, an empty city also sends an empty
                    // location name.
                    updateProfile(userProfile, locale = locale, listener = object : OnResponseReceivedListener {
                        override fun onResponseReceived(result: Any?, error: RestError?) {
                            listener.onResponseReceived(result, error)
                        }
                    })
                } else {
                    // Reached on fetch errors, on an unparseable profile (result is null then) and
                    // when the locale already matches; the getProfile result and error are
                    // forwarded unchanged.
                    listener.onResponseReceived(result, error)
                }
            }
        })
    }

    fun addDeviceToken(deviceToken: String, listener: OnResponseReceivedListener) {
        // The locale sent is only the default language code, for example "en" for an English-US
        // device, not the full tag.
        val args = mutableMapOf("token" to deviceToken, "locale" to Locale.getDefault().language)
        DefaultRestManager.enqueueRequest("/v2/deviceTokens/addDeviceToken", args, object : OnResponseReceivedListener {
            override fun onResponseReceived(result: Any?, error: RestError?) {
                handleRawResponse(result, error, listener)
            }
        })
    }

    fun followUser(id: Int, listener: OnResponseReceivedListener) {
        // Locale.US keeps %d in ASCII digits whatever the device locale is; no body is sent (null
        // args), and a successful reply is passed on unparsed.
        DefaultRestManager.enqueueRequest(String.format(Locale.US, "/v2/users/%d/follow", id), null, object : OnResponseReceivedListener {
            override fun onResponseReceived(result: Any?, error: RestError?) {
                if (error != null) {
                    handleError(error, result, listener)
                } else {
                    listener.onResponseReceived(result, null)
                }
            }
        })
    }

    fun getAuthorizedUrl(service: String, listener: OnResponseReceivedListener) {
        // service is used as the request path as given; on error the result is dropped and only
        // the error is passed on.
        DefaultRestManager.enqueueSimpleRequest(service, object : OnResponseReceivedListener {
                override fun onResponseReceived(result: Any?, error: RestError?) {
                    if (error != null) {
                        listener.onResponseReceived(null, error)
                    } else {
                        listener.onResponseReceived(result, null)
                    }
                }
            })
    }

    fun getFollowers(id: Int, page: Int, listener: OnResponseReceivedListener) {

        // Example: id 7 and page 2 give /v2/users/7/followers?page=2&perPage=50; the page size is
        // fixed at 50.
        DefaultRestManager.enqueueSimpleRequest(String.format(Locale.US, "/v2/users/%d/followers", id) + "?page=" + page + "&perPage=50",
                object : OnResponseReceivedListener {
                            override fun onResponseReceived(result: Any?, error: RestError?) {
                                parseUserList(result, error, listener)
                            }
                        })
    }

    fun getFollowing(id: Int, page: Int, listener: OnResponseReceivedListener) {

        // Same paging as getFollowers; the caller gets a Pair of the total count and the
        // Array<User> built by parseUserList.
        DefaultRestManager.enqueueSimpleRequest(String.format(Locale.US, "/v2/users/%d/following", id) + "?page=" + page + "&perPage=50",
                object : OnResponseReceivedListener {
                            override fun onResponseReceived(result: Any?, error: RestError?) {
                                parseUserList(result, error, listener)
                            }
                        })
    }

    fun getProfile(id: Int, listener: OnResponseReceivedListener) {
        // The reply goes through parseUserProfile, so loading the signed-in user's own profile
        // also updates the session.
        DefaultRestManager.enqueueSimpleRequest(String.format(Locale.US, "/v2/users/%d/profile", id),
                object : OnResponseReceivedListener {
                            override fun onResponseReceived(result: Any?, error: RestError?) {
                                parseUserProfile(result, error, listener)
                            }
                        })
    }

    fun replaceDeviceToken(deviceToken: String, oldDeviceToken: String, listener: OnResponseReceivedListener) {
        // Both tokens go in one request; as with addDeviceToken, any failure reaches the caller as
        // the resource-A error, not the server's own error.
        val args = mutableMapOf("oldDeviceToken" to oldDeviceToken, "newDeviceToken" to deviceToken, "locale" to Locale.getDefault().language)
        DefaultRestManager.enqueueRequest("/v2/deviceTokens/replaceDeviceToken", args, object : OnResponseReceivedListener {
            override fun onResponseReceived(result: Any?, error: RestError?) {
                handleRawResponse(result, error, listener)
            }
        })
    }

    fun unfollowUser(id: Int, listener: OnResponseReceivedListener) {

        DefaultRestManager.enqueueRequest(String.format(Locale.US, "/v2/users/%d/unfollow", id), null,
                object : OnResponseReceivedListener {
                    override fun onResponseReceived(result: Any?, error: RestError?) {
                        if (error != null) {
                            handleError(error, result, listener)
                        } else {
                            listener.onResponseReceived(result, null)
                        }
                    }
                })
    }

    /**
     * Builds the full field set from user, so fields the caller did not change are sent with their
     * current values; bitmap, lng and locale are added only when non-null.
     */
    fun updateProfile(user: UserProfile,
                      bitmap: Bitmap? = null,
                      lng: LatLng? = null,
                      locale: String? = null ,
                      listener: OnResponseReceivedListener) {
        val args = LinkedHashMap<String, Any?>()
        args["name"] = user.name
        args["surname"] = user.surname
        // Milliseconds become whole seconds plus one: 1_000_000_000_500 ms gives 1_000_000_001,
        // and a null birthday gives 0 + 1 = 1.
        args["birthday"] = (((user.birthday?.time ?: 0L)) / 1000L) + 1L
        args["gender"] = user.athleticProfile?.gender?.code
        args["bikeType"] = user.athleticProfile?.bikeType?.code
        args["experienceType"] = user.athleticProfile?.experienceType?.code
        args["description"] = user.biography

        // With coordinates, the name comes from user.city and is sent with lat/lon; without them,
        // an empty city sends "" as the name, and a non-empty city sends no location fields at
        // all.
        if (lng != null) {
            args["location.name"] = user.city
            args["location.lat"] = lng.latitude
            args["location.lon"] = lng.longitude
        } else if (user.city.isNullOrEmpty()) {
            args["location.name"] = ""
        }

        // The photo goes in the same map as the text fields, and this request uses put, unlike
        // uploadProfilePicture.
        bitmap?.let { args["photo"] = it }

        locale?.let {
            args["locale"] = it
        }

        DefaultRestManager.put("/v2/users/updateProfile", args, object : OnResponseReceivedListener {
            override fun onResponseReceived(result: Any?, error: RestError?) {
                parseUserProfile(result, error, listener)
            }
        })
    }

    /**
     * Sends only the photo, as the multipart field "photo", so the other profile fields keep their
     * server values. The reply is read as the user's profile.
     */
    fun uploadProfilePicture(bitmap: Bitmap?, listener: OnResponseReceivedListener) {
        val args = mutableMapOf<String, Any?>("photo" to bitmap)
        // postMultipart is used here, while updateProfile sends its map to the same path with put.
        DefaultRestManager.postMultipart("/v2/users/updateProfile", args, object : OnResponseReceivedListener {
            override fun onResponseReceived(result: Any?, error: RestError?) {
                parseUserProfile(result, error, listener)
            }
        })
    }

    fun updateTimezone(timezone: String, listener: OnResponseReceivedListener) {
        val params: MutableMap<String, Any?> = mutableMapOf("timeZone" to timezone)

        // Uses the setLocation endpoint with only the timeZone key; the reply and error are
        // forwarded raw, without parsing.
        DefaultRestManager.enqueueRequest("/v2/users/setLocation", params, object : OnResponseReceivedListener {
            override fun onResponseReceived(result: Any?, error: RestError?) {
                listener.onResponseReceived(result, error)
            }
        })
    }

    fun updateLocation(latitude: Double, longitude: Double, listener: OnResponseReceivedListener) {
        // The time zone is the device's zone ID, such as "Europe/Berlin"; the caller's listener is
        // handed straight to DefaultRestManager, so nothing is parsed here.
        val params: MutableMap<String, Any?> = mutableMapOf("lat" to latitude, "lon" to longitude, "timeZone" to ZoneId.systemDefault().id)

        DefaultRestManager.enqueueRequest("/v2/users/setLocation", params, listener)
    }

    /**
     * Any error, whatever its status or text, is replaced by a RestError with no status code and
     * the message from string resource A; on success the raw result is passed on unparsed.
     */
    private fun handleRawResponse(result: Any?, error: RestError?, listener: OnResponseReceivedListener) {
        if (error != null) {
            listener.onResponseReceived(null, RestError(null, JOINApplication.appContext.getString(R.string.A)))
        } else {
            listener.onResponseReceived(result, null)
        }
    }

    /**
     * Internal so the listener classes in this package can reuse it. A result that is not a String
     * reaches Gson as null, and parse exceptions are swallowed; both end in the resource-A error,
     * as does a profile without an id.
     */
    internal fun parseUserProfile(result: Any?, error: RestError?, listener: OnResponseReceivedListener) {
        if (error != null) {
            handleError(error, result, listener)
            return
        }

        val gson = GsonHelper.buildDeserializerGson()

        var userProfile: UserProfile? = null
        try {
            userProfile = gson.fromJson(result as? String, UserProfile::class.java)
        } catch (ignored: Exception) {
        }

        if (userProfile != null && userProfile.hasId()) {
            // Only the signed-in user's profile is written into the session; other users' profiles
            // are just returned.
            if (userProfile.id == DefaultSessionManager.currentUserId) {
                DefaultSessionManager.updateUser(userProfile)
            }

            listener.onResponseReceived(userProfile, null)
        } else {
            listener.onResponseReceived(null, RestError(null, JOINApplication.appContext.getString(R.string.A)))
        }
    }

    private fun parseUserList(result: Any?, error: RestError?, listener: OnResponseReceivedListener) {
        if (error != null) {
            handleError(error, result, listener)
            return
        }

        var json: JSONObject? = null
        try {
            // The cast yields null for a non-String result, and the broad catch turns that or
            // malformed JSON into json == null.
            json = JSONObject(result as? String)
        } catch (ignored: Exception) {
        }

        if (json == null) {
            listener.onResponseReceived(null, RestError(null, JOINApplication.appContext.getString(R.string.A)))
            return
        }

        // -1 marks a missing total; both it and a missing data array reject the whole reply.
        val count = json.optInt("total", -1)
        val data = json.optJSONArray("data")

        if (count == -1 || data == null) {
            listener.onResponseReceived(null, RestError(null, JOINApplication.appContext.getString(R.string.A)))
            return
        }

        val gson = GsonHelper.buildDeserializerGson()

        var jsonArray: Array<User>? = null
        try {
            jsonArray = gson.fromJson<Array<User>>(data.toString(), Array<User>::class.java)
        } catch (ignored: Exception) {
        }

        if (jsonArray == null) {
            listener.onResponseReceived(null, RestError(null, JOINApplication.appContext.getString(R.string.A)))
        } else {
            // One invalid user rejects the whole page; once valid is false, && skips the remaining
            // isValid calls.
            var valid = true
            for (user in jsonArray) {
                valid = valid && user.isValid()
            }

            if (valid) {
                // The signed-in user is always shown as followed
                for (user in jsonArray) {
                    if (user.id == DefaultSessionManager.currentUserId) {
                        user.followingStatus = FollowingStatus.FOLLOWING
                    }
                }

                // The caller receives Pair<Int, Array<User>>, for example (120, 50 users) for a
                // full first page out of 120 followers.
                listener.onResponseReceived(Pair(count, jsonArray), null)
            } else {
                listener.onResponseReceived(null, RestError(null, JOINApplication.appContext.getString(R.string.A)))
            }
        }
    }

    /**
     * An error without a status code is passed on untouched. Otherwise the body must parse as JSON
     * with an object under "description" for the error to be rewritten; a 404 then gets its text
     * from string resource D, and any other status keeps its own description.
     */
    internal fun handleError(error: RestError, result: Any?, listener: OnResponseReceivedListener) {
        if (error.statusCode == null) {
            listener.onResponseReceived(null, error)
            return
        }

        var response: JSONObject? = null
        try {
            response = JSONObject(result as? String)
        } catch (ignored: JSONException) {
        }

        if (response?.optJSONObject("description") == null) {
            listener.onResponseReceived(null, error)
        } else {
            var description: String? = error.description
            if (error.statusCode == 404) {
                description = JOINApplication.appContext.getString(R.string.D)
            }

            listener.onResponseReceived(null, error.copy(description = description!!))
        }
    }

    companion object
}
