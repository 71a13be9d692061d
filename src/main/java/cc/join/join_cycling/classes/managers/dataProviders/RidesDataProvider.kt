/*
 * Wraps the ride and ride-participant REST endpoints. Each public method builds an endpoint path
 * and, for writes, a parameter map, then enqueues the request on DefaultRestManager. The answer
 * goes to the caller's OnResponseReceivedListener as either a result or a RestError, never both at
 * once. Bodies are parsed with a Gson from GsonHelper into single rides or users, arrays of rides,
 * or paged objects of "total" and "data" that are delivered as a Pair. A body that fails to parse,
 * or that holds an item without an id, becomes a RestError carrying the generic connection
 * message. Most server errors pass through handleErrorResponse, which can swap in a not-found
 * message, while the three user-list methods forward the RestError untouched.
 */
package cc.join.join_cycling.classes.managers.dataProviders

import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.enums.BikeType
import cc.join.join_cycling.classes.enums.ExperienceType
import cc.join.join_cycling.classes.enums.FollowingStatus
import cc.join.join_cycling.classes.enums.RouteSourceType
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.managers.DefaultRestManager
import cc.join.join_cycling.classes.managers.session.DefaultSessionManager
import cc.join.join_cycling.classes.models.rides.Ride
import cc.join.join_cycling.classes.models.rides.RideClusterizable
import cc.join.join_cycling.classes.models.user.RideUser
import cc.join.join_cycling.classes.models.user.User

import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.PolyUtil

import java.net.URLEncoder
import java.util.Locale

import okhttp3.Call

import org.json.JSONException
import org.json.JSONObject

/**
 * Holds no fields, so its methods may be called in any order and from several places at once. Each
 * parse builds its own deserializer Gson.
 */
class RidesDataProvider {
    fun createRide(
        ride: Ride,
        onResponseReceivedListener: OnResponseReceivedListener
    ) {
        // The start date goes out in whole seconds, not milliseconds. For example, 90500 ms
        // becomes 90, and a missing date becomes 0. A missing bike type is sent as code 0, while a
        // missing experience type or meeting point is sent as a null value.
        val params = mutableMapOf(Pair<String, Any?>("title", ride.name),
            Pair<String, Any?>("date", ((ride.startDate?.time ?: 0) / 1000).toInt()),
            Pair<String, Any?>("bikeType", ride.bikeType?.code ?: 0),
            Pair<String, Any?>("timezoneOffset", ride.timezoneOffset),
            Pair<String, Any?>("experienceType", ride.experienceType?.code),
            Pair<String, Any?>("lat", ride.meetingPoint?.latitude),
            Pair<String, Any?>("lon", ride.meetingPoint?.longitude))
        // The description key is left out of the map entirely when there is no description.
        ride.desc?.let { desc ->
            params["description"] = desc
        }
        // Only the organizing group's id is sent, and only when the ride has a group organizer.
        ride.groupOrganizer?.let { groupOrganizer ->
            params["groupId"] = groupOrganizer.id
        }
        // The let block ends in a statement, so it yields Unit, and the run branch below executes
        // only when the ride has no route.
        ride.route?.let { route ->
            route.sourceId?.let { sourceId ->
                params["routeSourceId"] = sourceId
            }
            // A route without a source type is sent as source type code 1.
            params["routeSourceType"] = route.sourceType?.code ?: 1
            // For Garmin routes only the source id and type are sent. Distance, elevation and
            // polyline are skipped for them.
            if (route.sourceType != RouteSourceType.GARMIN) {
                params["distance"] = route.distance
                // Elevation is truncated, not rounded, through Double to Int. For example, 123.9
                // becomes 123.
                route.elevation?.let { elevation ->
                    params["elevation"] = elevation.toDouble().toInt()
                }
                // The route points are compressed into the encoded polyline string format by the
                // maps utility library's PolyUtil.encode.
                route.points?.let { points ->
                    params["polyline"] = points.asList().run(PolyUtil::encode)
                }
            }
        } ?: run {
            // Without a route, the ride's own distance is sent in place of the route distance, and
            // no polyline or elevation is sent.
            params["distance"] = ride.distance
        }
        // On success the server is expected to answer with a JSON array of rides rather than a
        // single object.
        DefaultRestManager.enqueueRequest("/v2/rides/create", params, OnResponseReceivedListener { responseData, restError ->
            if (restError != null) {
                handleErrorResponse(restError, responseData, onResponseReceivedListener)
                return@OnResponseReceivedListener
            }
            try {
                val gson = GsonHelper.buildDeserializerGson()
                // A non-string body or any Gson failure yields null here, which falls through to
                // the generic error below.
                val rides = try {
                    gson.fromJson(responseData as? String, Array<Ride>::class.java)
                } catch (e: Exception) {
                    null
                }
                // Only a non-empty array counts as success, and the whole array is delivered, not
                // just its first ride.
                if (rides?.isNotEmpty() == true) {
                    onResponseReceivedListener.onResponseReceived(rides, null)
                    return@OnResponseReceivedListener
                }
            } catch (e: JSONException) {}
            // Reached for a null, empty or unparseable answer, so the caller always gets exactly
            // one callback.
            onResponseReceivedListener.onResponseReceived(
                null, RestError(
                    null,
                    description = JOINApplication.appContext.getString(
                        R.string.error_join_connection_default
                    )
                )
            )
        })
    }

    fun deleteRide(
        rideId: Int,
        onResponseReceivedListener: OnResponseReceivedListener
    ) {
        // Locale.US keeps the %d ride id in ASCII digits whatever the device locale is.
        val endpoint = String.format(Locale.US, "/v2/rides/%d/delete", rideId)
        DefaultRestManager.enqueueRequest(endpoint, mapOf<String, Any>(),
            OnResponseReceivedListener { responseData, restError ->
                if (restError != null) {
                    handleErrorResponse(restError, responseData, onResponseReceivedListener)
                    return@OnResponseReceivedListener
                }
                // The raw response is passed on unparsed. The restError argument is always null at
                // this point.
                onResponseReceivedListener.onResponseReceived(responseData, restError)
            })
    }

    fun editRideData(
        ride: Ride,
        onResponseReceivedListener: OnResponseReceivedListener
    ) {
        val endpoint = String.format(Locale.US, "/v2/rides/%d/update", ride.id)
        // Unlike createRide, this sends the description even when it is null, and it requires a
        // bike type: the !! throws NullPointerException when ride.bikeType is null. The date uses
        // the same milliseconds-to-seconds conversion as createRide.
        val params = mutableMapOf<String, Any?>(Pair("title", ride.name),
            Pair("description", ride.desc),
            Pair("date", ((ride.startDate?.time ?: 0) / 1000).toInt()),
            Pair("timezoneOffset", ride.timezoneOffset),
            Pair("bikeType", ride.bikeType!!.code),
            Pair("experienceType", ride.experienceType?.code))
        // The distance is added as a Double, and only when the ride has one.
        ride.distance?.let { distance ->
            params["distance"] = distance.toDouble()
        }
        // The unparsed response is handed back on success.
        DefaultRestManager.enqueueRequest(endpoint, params, OnResponseReceivedListener { responseData, restError ->
            if (restError != null) {
                handleErrorResponse(restError, responseData, onResponseReceivedListener)
                return@OnResponseReceivedListener
            }
            onResponseReceivedListener.onResponseReceived(responseData, null)
            return@OnResponseReceivedListener
        })
    }

    fun editRideRoute(
        ride: Ride,
        onResponseReceivedListener: OnResponseReceivedListener
    ) {
        val endpoint = String.format(Locale.US, "/v2/rides/%d/update", ride.id)
        // Shares the update endpoint with editRideData but sends only meeting-point and route
        // keys, so each call changes its own group of fields.
        val params = mutableMapOf<String, Any?>(Pair("lat", ride.meetingPoint?.latitude),
            Pair("lon", ride.meetingPoint?.longitude))
        val route = ride.route
        // Unlike createRide, Garmin routes here also send distance, polyline and elevation when
        // those values are present.
        if (route != null) {
            route.sourceId?.let { sourceId ->
                params["routeSourceId"] = sourceId
            }
            // There is no fallback code here, so a route without a source type sends a null
            // routeSourceType.
            params["routeSourceType"] = route.sourceType?.code
            params["distance"] = route.distance
            // toList() copies the points into a list for PolyUtil.encode, matching asList() in
            // createRide.
            route.points?.let { points ->
                params["polyline"] = points.toList().run(PolyUtil::encode)
            }
            route.elevation?.let { elevation ->
                params["elevation"] = elevation.toDouble().toInt()
            }
        } else {
            // Without a route, the code sends an empty polyline, zero elevation and the MANUAL
            // source type, plus the ride distance or 0.
            params["distance"] = (ride.distance ?: 0)
            params["polyline"] = ""
            params["elevation"] = 0
            params["routeSourceType"] = RouteSourceType.MANUAL.code
        }
        DefaultRestManager.enqueueRequest(endpoint, params, OnResponseReceivedListener { responseData, restError ->
            if (restError != null) {
                handleErrorResponse(restError, responseData, onResponseReceivedListener)
                return@OnResponseReceivedListener
            }
            onResponseReceivedListener.onResponseReceived(responseData, null)
            return@OnResponseReceivedListener
        })
    }

    /**
     * Delivers a Pair of total and an Array of User for one page of 50 users that the current
     * session user follows. The rideId is passed to the server as a query parameter.
     */
    fun getFollowingUsers(
        rideId: Int,
        page: Int,
        onResponseReceivedListener: OnResponseReceivedListener
    ) {
        // The path uses the signed-in user's id from DefaultSessionManager, not any id passed by
        // the caller.
        val endpoint =
            String.format(Locale.US, "/v2/users/%d/following", DefaultSessionManager.currentUserId) +
                "?page=$page&perPage=50&rideId=$rideId"
        DefaultRestManager.enqueueSimpleRequest(endpoint,
            OnResponseReceivedListener { responseData, restError ->
                if (restError != null) {
                    // Errors skip handleErrorResponse, so a 404 here keeps the server's own
                    // description.
                    onResponseReceivedListener.onResponseReceived(null, restError)
                    return@OnResponseReceivedListener
                }
                // A total of -1 marks "not parsed". Any exception in the try block leaves total at
                // -1 or data at null, and both cases end in the generic error.
                var total = -1
                var data: Array<User>? = null
                try {
                    val jsonResponse = JSONObject(responseData as? String)
                    total = jsonResponse.optInt("total", -1)
                    val jsonData = jsonResponse.optJSONArray("data")
                    // The body is parsed as RideUser and copied with toTypedArray, because Kotlin
                    // arrays are invariant and an Array<RideUser> cannot be assigned to
                    // Array<User>.
                    data = GsonHelper.buildDeserializerGson().fromJson(
                        jsonData.toString(),
                        Array<RideUser>::class.java
                    ).asList().toTypedArray()
                } catch (e: Exception) {
                    // ignore
                }

                // all() is true for an empty array. For example, {"total":0,"data":[]} is
                // delivered as Pair(0, emptyArray) rather than as an error.
                if (total != -1 && data?.all { it.hasId() } == true) {
                    // An entry that is the signed-in user is marked FOLLOWING before delivery.
                    data.forEach { user ->
                        if (user.id == DefaultSessionManager.currentUserId) {
                            user.followingStatus = FollowingStatus.FOLLOWING
                        }
                    }
                    onResponseReceivedListener.onResponseReceived(Pair(total, data), null)
                } else {
                    onResponseReceivedListener.onResponseReceived(
                        null,
                        RestError(
                            null,
                            description = JOINApplication.appContext.getString(
                                R.string.
                                error_join_connection_default
                            )
                        )
                    )
                }
            })
    }

    /**
     * Fetches one ride through getInternal, which, unlike the enqueue calls, receives the caller's
     * useCache flag.
     */
    fun getRideDetail(
        rideId: Int,
        onResponseReceivedListener: OnResponseReceivedListener,
        useCache: Boolean = false
    ) {
        val endpoint = String.format(Locale.US, "/v2/rides/%d", rideId)
        DefaultRestManager.getInternal(endpoint,
            OnResponseReceivedListener { responseData, restError ->
                if (restError != null) {
                    handleErrorResponse(restError, responseData, onResponseReceivedListener)
                    return@OnResponseReceivedListener
                }
                val gson = GsonHelper.buildDeserializerGson()
                val ride = try {
                    gson.fromJson(responseData as? String, Ride::class.java)
                } catch (e: Exception) {
                    null
                }
                // A ride that parses but fails isComplete() is reported with the generic error,
                // the same as an unparseable body.
                if (ride?.isComplete() == true) {
                    onResponseReceivedListener.onResponseReceived(ride, null)
                } else {
                    onResponseReceivedListener.onResponseReceived(
                        null, RestError(
                            null,
                            description = JOINApplication.appContext.getString(
                                R.string.
                                error_join_connection_default
                            )
                        )
                    )
                }
            }, useCache)
    }

    fun getRideUsers(
        rideId: Int,
        page: Int,
        onResponseReceivedListener: OnResponseReceivedListener,
        useCache: Boolean = false
    ) {
        // Pages hold 50 participants. For example, ride 12, page 3 gives
        // "/v2/rides/12/users?page=3&perPage=50".
        val endpoint =
            String.format(Locale.US, "/v2/rides/%d/users", rideId) + "?page=$page&perPage=50"
        DefaultRestManager.getInternal(endpoint,
            OnResponseReceivedListener { responseData, restError ->
                if (restError != null) {
                    // As in getFollowingUsers, the RestError is forwarded without any not-found
                    // rewriting.
                    onResponseReceivedListener.onResponseReceived(null, restError)
                    return@OnResponseReceivedListener
                }
                var total = -1
                var data: Array<User>? = null
                try {
                    val jsonResponse = JSONObject(responseData as? String)
                    total = jsonResponse.optInt("total", -1)
                    val jsonData = jsonResponse.optJSONArray("data")
                    data = GsonHelper.buildDeserializerGson().fromJson(
                        jsonData.toString(),
                        Array<RideUser>::class.java
                    ).asList().toTypedArray()
                } catch (e: Exception) {
                    // ignore
                }
                // Uses the same validity rule as getFollowingUsers: total present and every user
                // has an id.
                if (total != -1 && data?.all { it.hasId() } == true) {
                    data.forEach { user ->
                        if (user.id == DefaultSessionManager.currentUserId) {
                            user.followingStatus = FollowingStatus.FOLLOWING
                        }
                    }
                    onResponseReceivedListener.onResponseReceived(Pair(total, data), null)
                } else {
                    onResponseReceivedListener.onResponseReceived(
                        null, RestError(
                            null,
                            description = JOINApplication.appContext.getString(
                                R.string.
                                error_join_connection_default
                            )
                        )
                    )
                }
            }, useCache)
    }

    /**
     * Sends the ids as a single "users" value holding the whole array. On success the raw response
     * is returned.
     */
    fun inviteUsers(
        rideId: Int,
        userIds: Array<Int>,
        onResponseReceivedListener: OnResponseReceivedListener
    ) {
        val endpoint = String.format(Locale.US, "/v2/rides/%d/invite", rideId)
        val params = mapOf(Pair<String, Any?>("users", userIds))
        DefaultRestManager.enqueueRequest(endpoint, params, OnResponseReceivedListener { responseData, restError ->
            if (restError != null) {
                handleErrorResponse(restError, responseData, onResponseReceivedListener)
                return@OnResponseReceivedListener
            }
            onResponseReceivedListener.onResponseReceived(responseData, null)
            return@OnResponseReceivedListener
        })
    }

    /**
     * Takes no parameters apart from the ride id in the path, and passes the unparsed response
     * back on success.
     */
    fun joinRide(
        rideId: Int,
        onResponseReceivedListener: OnResponseReceivedListener
    ) {
        val endpoint = String.format(Locale.US, "/v2/rides/%d/join", rideId)
        val params = mapOf<String, Any>()
        DefaultRestManager.enqueueRequest(endpoint, params, OnResponseReceivedListener { responseData, restError ->
            if (restError != null) {
                handleErrorResponse(restError, responseData, onResponseReceivedListener)
                return@OnResponseReceivedListener
            }
            onResponseReceivedListener.onResponseReceived(responseData, null)
            return@OnResponseReceivedListener
        })
    }

    /**
     * Mirrors joinRide against the leave endpoint, with the same empty parameter map and the same
     * error handling.
     */
    fun leaveRide(
        rideId: Int,
        onResponseReceivedListener: OnResponseReceivedListener
    ) {
        val endpoint = String.format(Locale.US, "/v2/rides/%d/leave", rideId)
        val params = mapOf<String, Any>()
        DefaultRestManager.enqueueRequest(endpoint, params, OnResponseReceivedListener { responseData, restError ->
            if (restError != null) {
                handleErrorResponse(restError, responseData, onResponseReceivedListener)
                return@OnResponseReceivedListener
            }
            onResponseReceivedListener.onResponseReceived(responseData, null)
            return@OnResponseReceivedListener
        })
    }

    /**
     * Returns the okhttp Call created for the request, which the caller can cancel. The result is
     * delivered in the same Pair form as the other user lists.
     */
    fun searchUsers(
        page: Int,
        term: String,
        rideId: Int,
        onResponseReceivedListener: OnResponseReceivedListener
    ): Call {
        // The term is form-encoded as UTF-8. For example, "a b&c" becomes "a+b%26c", so it cannot
        // break the query string.
        val endpoint =
            "/v2/users?page=$page&perPage=50&q=${URLEncoder.encode(term, "UTF-8")}&rideId=$rideId"
        return DefaultRestManager.enqueueSimpleRequest(endpoint,
            OnResponseReceivedListener { responseData, restError ->
                if (restError != null) {
                    onResponseReceivedListener.onResponseReceived(null, restError)
                    return@OnResponseReceivedListener
                }
                var total = -1
                var data: Array<User>? = null
                try {
                    val jsonResponse = JSONObject(responseData as? String)
                    total = jsonResponse.optInt("total", -1)
                    val jsonData = jsonResponse.optJSONArray("data")
                    data = GsonHelper.buildDeserializerGson().fromJson(
                        jsonData.toString(),
                        Array<RideUser>::class.java
                    ).asList().toTypedArray()
                } catch (e: Exception) {
                    // ignore
                }
                if (total != -1 && data?.all { it.hasId() } == true) {
                    data.forEach { user ->
                        if (user.id == DefaultSessionManager.currentUserId) {
                            user.followingStatus = FollowingStatus.FOLLOWING
                        }
                    }
                    onResponseReceivedListener.onResponseReceived(Pair(total, data), null)
                } else {
                    onResponseReceivedListener.onResponseReceived(
                        null, RestError(
                            null,
                            description = JOINApplication.appContext.getString(
                                R.string.
                                error_join_connection_default
                            )
                        )
                    )
                }
            })
    }

    /**
     * The rides whose meeting point lies in [bounds], narrowed by the explore filters that are
     * set, as map items. For example "/v2/rides?swLat=1.0&swLon=2.0&neLat=3.0&neLon=4.0&bikeType=1".
     */
    fun fetchRides(
        bounds: LatLngBounds,
        minDistance: Double?,
        maxDistance: Double?,
        bikeType: BikeType?,
        experienceType: ExperienceType?,
        onResponseReceivedListener: OnResponseReceivedListener
    ) {
        var endpoint = "/v2/rides?swLat=${bounds.southwest.latitude}&swLon=${bounds.southwest.longitude}" +
            "&neLat=${bounds.northeast.latitude}&neLon=${bounds.northeast.longitude}"
        // Each filter is appended only when it is non-null. Distances are written with Kotlin's
        // default Double formatting, for example 5.0.
        minDistance?.let { endpoint += "&minDistance=$it" }
        maxDistance?.let { endpoint += "&maxDistance=$it" }
        // The query uses the bike type's id and the experience type's level, not the code values
        // that createRide sends.
        bikeType?.let { endpoint += "&bikeType=${it.id}" }
        experienceType?.let { endpoint += "&experienceType=${it.level}" }
        // Rides are parsed as RideClusterizable so the result can be handed straight to map
        // clustering.
        DefaultRestManager.enqueueSimpleRequest(endpoint) { responseData, restError ->
            parseRidesArray(responseData, restError, Array<RideClusterizable>::class.java, onResponseReceivedListener)
        }
    }

    /**
     * The rides with these ids, e.g. [3, 7] gives "/v2/rides?id=3,7"; an empty page is delivered
     * as an empty array.
     */
    fun fetchRides(ids: Array<Int>, onResponseReceivedListener: OnResponseReceivedListener) {
        DefaultRestManager.enqueueSimpleRequest("/v2/rides?id=${ids.joinToString(",")}") { responseData, restError ->
            parseRidesArray(responseData, restError, Array<Ride>::class.java, onResponseReceivedListener)
        }
    }

    /**
     * One page of the rides a user created, ridden or joins next, e.g. user 7, page 2 gives
     * "/v2/users/7/ridesCreated?page=2&perPage=20"; delivered as a Pair of total and rides.
     */
    fun loadCreatedRides(userId: Int, page: Int, onResponseReceived: OnResponseReceivedListener) =
        loadUserRides(userId, "ridesCreated", page, onResponseReceived)

    /**
     * Same paging and Pair result as loadCreatedRides, read from the pastRides list.
     */
    fun loadHistoryRides(userId: Int, page: Int, onResponseReceived: OnResponseReceivedListener) =
        loadUserRides(userId, "pastRides", page, onResponseReceived)

    /**
     * Same paging and Pair result as loadCreatedRides, read from the futureRides list.
     */
    fun loadUpcomingRides(userId: Int, page: Int, onResponseReceived: OnResponseReceivedListener) =
        loadUserRides(userId, "futureRides", page, onResponseReceived)

    /**
     * The list argument becomes a path segment as given. Pages hold 20 rides, unlike the user
     * lists, which hold 50.
     */
    private fun loadUserRides(userId: Int, list: String, page: Int, onResponseReceivedListener: OnResponseReceivedListener) {
        DefaultRestManager.enqueueSimpleRequest("/v2/users/$userId/$list?page=$page&perPage=20") { responseData, restError ->
            parseRidesResponse(responseData, restError, onResponseReceivedListener)
        }
    }

    /**
     * One participant of a ride, as a RideUser.
     */
    fun fetchRideUser(userId: Int, rideId: Int, onResponseReceivedListener: OnResponseReceivedListener) {
        // The format arguments are in ride-then-user order, matching the path, even though the
        // method takes userId first.
        DefaultRestManager.enqueueSimpleRequest(String.format(Locale.US, "/v2/rides/%d/users/%d", rideId, userId)) { responseData, restError ->
            if (restError != null) {
                handleErrorResponse(restError, responseData, onResponseReceivedListener)
                return@enqueueSimpleRequest
            }
            val user = try {
                GsonHelper.buildDeserializerGson().fromJson(responseData as? String, RideUser::class.java)
            } catch (e: Exception) {
                null
            }
            // A user parsed without an id is treated as a failed answer.
            if (user?.hasId() == true) {
                onResponseReceivedListener.onResponseReceived(user, null)
            } else {
                onResponseReceivedListener.onResponseReceived(
                    null, RestError(null, JOINApplication.appContext.getString(R.string.error_join_connection_default))
                )
            }
        }
    }

    /**
     * A JSON array of rides; any ride without an id fails the whole answer.
     */
    private fun <T : Ride> parseRidesArray(
        responseData: Any?,
        restError: RestError?,
        type: Class<Array<T>>,
        onResponseReceivedListener: OnResponseReceivedListener
    ) {
        // Server errors get the not-found rewriting before any parsing is tried.
        if (restError != null) {
            handleErrorResponse(restError, responseData, onResponseReceivedListener)
            return
        }
        // The type parameter lets one parser return either Array<Ride> or
        // Array<RideClusterizable>. A non-string body leaves rides null.
        val rides = try {
            GsonHelper.buildDeserializerGson().fromJson(responseData as? String, type)
        } catch (e: Exception) {
            null
        }
        // An empty array passes all() and is delivered as success. A single ride without an id
        // fails the whole answer.
        if (rides != null && rides.all { it.hasId() }) {
            onResponseReceivedListener.onResponseReceived(rides, null)
        } else {
            onResponseReceivedListener.onResponseReceived(
                null, RestError(null, JOINApplication.appContext.getString(R.string.error_join_connection_default))
            )
        }
    }

    /**
     * Parses paged ride bodies of the form {"total": n, "data": [...]} into Pair(total, rides).
     */
    private fun parseRidesResponse(
        responseData: Any?,
        restError: RestError?,
        onResponseReceivedListener: OnResponseReceivedListener
    ) {
        if (restError != null) {
            handleErrorResponse(restError, responseData, onResponseReceivedListener)
            return
        }
        var total = -1
        var data: Array<Ride>? = null
        try {
            val jsonResponse = JSONObject(responseData as? String)
            total = jsonResponse.optInt("total", -1)
            val jsonData = jsonResponse.optJSONArray("data")
            data = GsonHelper.buildDeserializerGson()
                .fromJson(jsonData.toString(), Array<Ride>::class.java)
        } catch (e: Exception) {
            // ignore
        }
        // Despite its name, firstNull is true when data could not be parsed or any ride lacks an
        // id. For example, a "data" array of [{"id":1},{}] makes it true.
        val firstNull = data?.any { !it.hasId() } ?: true
        // A body with a valid "data" array but no "total" key still fails, because optInt then
        // returns the -1 default.
        if (total != -1 && !firstNull) {
            onResponseReceivedListener.onResponseReceived(Pair(total, data), null)
        } else {
            onResponseReceivedListener.onResponseReceived(
                null, RestError(
                    null,
                    description = JOINApplication.appContext.getString(
                        R.string.error_join_connection_default
                    )
                )
            )
        }
    }

    // Replaces the error description with a not-found message when the server names the missing entity
    private fun handleErrorResponse(
        restError: RestError,
        responseData: Any?,
        onResponseReceivedListener: OnResponseReceivedListener
    ) {
        // No status code means no HTTP answer arrived, so there is no body worth reading and the
        // error passes through unchanged.
        if (restError.statusCode == null) {
            onResponseReceivedListener.onResponseReceived(null, restError)
            return
        }
        // A non-string or non-JSON body yields null, and the error is then forwarded as is.
        val jsonResponse = try {
            JSONObject(responseData as? String)
        } catch (e: Exception) {
            null
        }
        // Only a "description" that is a JSON object triggers rewriting. A plain string
        // description leaves the error untouched.
        val description = jsonResponse?.optJSONObject("description")
        if (description == null) {
            onResponseReceivedListener.onResponseReceived(null, restError)
            return
        }
        // Any status other than 404 gets the generic connection message, even when the server gave
        // details.
        val message = if (restError.statusCode != 404) {
            JOINApplication.appContext.getString(R.string.error_join_connection_default)
        } else if (description.has("ride_id")) {
            JOINApplication.appContext.getString(R.string.error_ride_not_found)
        } else if (description.has("user_id")) {
            JOINApplication.appContext.getString(R.string.error_user_not_found)
        } else {
            // A 404 naming neither key falls back to the ride-not-found message.
            JOINApplication.appContext.getString(R.string.error_ride_not_found)
        }
        // copy keeps the status code and every other field, replacing only the description.
        onResponseReceivedListener.onResponseReceived(null, restError.copy(description = message))
    }

    /**
     * Adapts a raw response into parseRidesResponse with the wrapped listener. A nested class can
     * call its outer class's private members.
     */
    private class CreatedRidesListResponseListener(
        val dataProvider: RidesDataProvider,
        private val listener: OnResponseReceivedListener
    ) : OnResponseReceivedListener {
        override fun onResponseReceived(
            responseData: Any?,
            restError: RestError?
        ) {
            dataProvider.parseRidesResponse(responseData, restError, listener)
        }
    }

    /**
     * Identical in behavior to CreatedRidesListResponseListener and uses the same paged ride
     * parsing.
     */
    private class FutureRidesListResponseListener(
        val dataProvider: RidesDataProvider,
        private val listener: OnResponseReceivedListener
    ) : OnResponseReceivedListener {
        override fun onResponseReceived(
            responseData: Any?,
            restError: RestError?
        ) {
            dataProvider.parseRidesResponse(responseData, restError, listener)
        }
    }

    /**
     * Applies the same parse-and-validate steps as fetchRideUser in listener form. Note the
     * constructor takes the listener first, unlike the two classes above.
     */
    private class RideUserResponseListener(
        private val listener: OnResponseReceivedListener,
        val dataProvider: RidesDataProvider
    ) : OnResponseReceivedListener {
        override fun onResponseReceived(
            responseData: Any?,
            restError: RestError?
        ) {
            if (restError != null) {
                dataProvider.handleErrorResponse(restError, responseData, listener)
                return
            }
            val gson = GsonHelper.buildDeserializerGson()
            val user = try {
                gson.fromJson(responseData as? String, RideUser::class.java)
            } catch (e: Exception) {
                null
            }
            // Requires both a parsed user and an id. Anything else gets the generic connection
            // error.
            if (user != null && user.hasId()) {
                listener.onResponseReceived(user, null)
            } else {
                listener.onResponseReceived(
                    null, RestError(
                        null,
                        description = JOINApplication.appContext.getString(
                            R.string.error_join_connection_default
                        )
                    )
                )
            }
        }
    }

    companion object
}
