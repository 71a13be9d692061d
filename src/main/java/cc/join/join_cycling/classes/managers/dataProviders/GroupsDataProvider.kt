/*
 * Turns group, ride and member operations into REST calls and decodes their replies for the
 * caller. Each public method builds a /v2 path with ids formatted in Locale.US and hands it to
 * DefaultRestManager: enqueueRequest with a parameter map for writes, enqueueSimpleRequest for
 * reads. An anonymous listener wraps the caller's own. It forwards any RestError unchanged;
 * otherwise it decodes the raw string and calls the caller with either the result and a null
 * error, or a null result and a RestError built from a string resource. The class keeps no state
 * of its own and reads only DefaultSessionManager.currentUserId from outside.
 */
package cc.join.join_cycling.classes.managers.dataProviders

import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.enums.FollowingStatus
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.managers.DefaultRestManager
import cc.join.join_cycling.classes.managers.session.DefaultSessionManager
import cc.join.join_cycling.classes.models.groups.Group
import cc.join.join_cycling.classes.models.rides.Ride
import cc.join.join_cycling.classes.models.user.GroupUser
import cc.join.join_cycling.classes.models.user.User

import okhttp3.Call

import org.json.JSONObject

import java.net.URLEncoder
import java.util.Locale

class GroupsDataProvider {

    companion object {

    }

    /*********
     * Complex responses handlers
     *********/
    private fun parseGroupsResponse(response: Any?, error: RestError?, listener: OnResponseReceivedListener) {
        // Shared decoder for paged group lists. It expects a JSON object with an integer "total"
        // and a "data" array, and reports a Pair of total and Array<Group>.
        error?.let {
            listener.onResponseReceived(null, it)
            return
        }

        // A response that is not a String, or text that is not a JSON object, leaves json null,
        // which then fails the check below.
        val json = try { JSONObject(response as? String) } catch (e: Exception) { null }
        // -1 marks a missing value, so an absent or non-integer "total" fails the check; a server
        // total of exactly -1 is rejected the same way.
        val total = json?.optInt("total", -1)
        val jsonArray = json?.optJSONArray("data")

        val gson = GsonHelper.buildDeserializerGson()
        // If "data" is absent, jsonArray is null and Kotlin's toString on null gives "null", which
        // Gson decodes to null, so items is null and the check fails.
        val items = try { gson.fromJson(jsonArray.toString(), Array<Group>::class.java) } catch (e: Exception) { null }

        // An empty "data" array passes, because all() is true with no elements. Example: {"total":
        // 2, "data": [a, b]} succeeds only if both groups pass hasValidId(), while {"total": 2}
        // alone fails.
        if (total == null || total == -1 || items == null || !items.all { it.hasValidId() }) {
            val errorMessage = JOINApplication.instance.getString(R.string.A)

            val parsingError = RestError(null, errorMessage)
            listener.onResponseReceived(null, parsingError)
            return
        }

        // The result is a Pair<Int, Array<Group>> typed as Any?, so callers must cast it back to
        // that shape.
        listener.onResponseReceived(Pair(total, items) , null)

    }

    /**
     * Same steps as parseGroupsResponse, but it decodes Array<Ride> and checks each ride with
     * hasId() instead of hasValidId().
     */
    private fun parseRidesResponse(response: Any?, error: RestError?, listener: OnResponseReceivedListener) {
        error?.let {
            listener.onResponseReceived(null, it)
            return
        }

        val json = try { JSONObject(response as? String) } catch (e: Exception) { null }
        val total = json?.optInt("total", -1)
        val jsonArray = json?.optJSONArray("data")

        val gson = GsonHelper.buildDeserializerGson()
        val items = try { gson.fromJson(jsonArray.toString(), Array<Ride>::class.java) } catch (e: Exception) { null }

        if (total == null || total == -1 || items == null || !items.all { it.hasId() }) {
            val errorMessage = JOINApplication.instance.getString(R.string.A)

            val parsingError = RestError(null, errorMessage)
            listener.onResponseReceived(null, parsingError)
            return
        }

        listener.onResponseReceived(Pair(total, items) , null)
    }

    /*********
     * Normal requests
     *********/
    fun addRideLeaders(groupId: Int, userIds: Array<Int?>, listener: OnResponseReceivedListener) {
        // Posts userIds under the "users" key to the group's addAdministrators path and passes the
        // raw reply through without decoding.
        val url = "/v2/groups/%d/addAdministrators".format(Locale.US, groupId)

        val params = mapOf("users" to userIds)
        DefaultRestManager.enqueueRequest(url, params, object : OnResponseReceivedListener {
            override fun onResponseReceived(response: Any?, error: RestError?) {
                error?.let {
                    listener.onResponseReceived(null, it)
                    return
                }

                listener.onResponseReceived(response, null)
            }
        })
    }

    fun create(group: Group?, lat: Double?, lon: Double?, coverPhotoName: String?, photoName: String?, listener: OnResponseReceivedListener) {
        val url = "/v2/groups/new"

        // Every key is present even when group is null; in that case name, description, address,
        // location and privacyType map to null. privacyType is sent as its code.
        val params = mutableMapOf<String, Any?>(
                "name" to group?.name,
                "description" to group?.description,
                "address" to group?.address,
                "location" to group?.location,
                "lat" to lat,
                "lon" to lon,
                "privacyType" to group?.privacyType?.code
        )

        // Photo keys are added only when a file name is given, so a null name leaves the key out
        // instead of sending null.
        coverPhotoName?.let { params["coverPhoto"] = it }
        photoName?.let { params["photo"] = it }

        DefaultRestManager.enqueueRequest(url, params, object : OnResponseReceivedListener {
            override fun onResponseReceived(response: Any?, error: RestError?) {
                error?.let {
                    listener.onResponseReceived(null, it)
                    return
                }

                // On success the reply must hold an integer "groupId", and the caller gets that
                // Int. Example: {"groupId": 42} yields 42, while a reply without it reads as -1
                // and becomes a parse error.
                val json = try { JSONObject(response as? String) } catch (e: Exception) { null }
                val id = json?.optInt("groupId", -1)

                if (id == null || id == -1) {
                    val errorMessage = JOINApplication.instance.getString(R.string.A)

                    val parsingError = RestError(null, errorMessage)
                    listener.onResponseReceived(null, parsingError)
                    return
                }

                listener.onResponseReceived(id, null)
            }
        })
    }

    /**
     * perPage defaults to 20. page and perPage are appended as plain query text, and decoding is
     * left to parseRidesResponse.
     */
    fun getRidesCreated(groupId: Int, page: Int, perPage: Int = 20, listener: OnResponseReceivedListener) {
        val url = "/v2/groups/%d/ridesCreated".format(Locale.US, groupId) + "?page=$page&perPage=$perPage"
        DefaultRestManager.enqueueSimpleRequest(url, object : OnResponseReceivedListener {
            override fun onResponseReceived(response: Any?, error: RestError?) {
                parseRidesResponse(response, error, listener)
            }
        })
    }

    fun getGroupDetail(groupId: Int, listener: OnResponseReceivedListener) {
        val url = "/v2/groups/%d".format(Locale.US, groupId)

        DefaultRestManager.enqueueSimpleRequest(url, object : OnResponseReceivedListener {
            override fun onResponseReceived(response: Any?, error: RestError?) {
                error?.let {
                    listener.onResponseReceived(null, it)
                    return
                }
                // The whole body is one Group object. A null result, or one failing hasValidId(),
                // turns into the string-resource RestError.
                val gson = GsonHelper.buildDeserializerGson()
                val group = try { gson.fromJson(response as? String, Group::class.java) } catch (e: Exception) { null }

                if (group == null || !group.hasValidId()) {
                    val errorMessage = JOINApplication.instance.getString(R.string.A)

                    val parsingError = RestError(null, errorMessage)
                    listener.onResponseReceived(null, parsingError)
                    return
                }

                listener.onResponseReceived(group, null)
            }
        })
    }

    fun getGroupUsers(groupId: Int, page: Int, hideAdmins: Boolean = false, hideSelf: Boolean = false, listener: OnResponseReceivedListener) {
        // Page size is fixed at 200. hideAdmins and hideSelf are appended as bare flags with no
        // value, in that order. Example: groupId 7, page 2, both true gives
        // /v2/groups/7/users?page=2&perPage=200&hideAdmins&hideSelf.
        val url = ("/v2/groups/%d/users".format(Locale.US, groupId) + "?page=$page&perPage=200").let {
            if (hideAdmins) { "$it&hideAdmins" } else { it }
        }.let {
            if (hideSelf) { "$it&hideSelf" } else { it }
        }

        DefaultRestManager.enqueueSimpleRequest(url, object : OnResponseReceivedListener {
            override fun onResponseReceived(response: Any?, error: RestError?) {
                error?.let {
                    listener.onResponseReceived(null, it)
                    return
                }

                val json = try { JSONObject(response as? String) } catch (e: Exception) { null }
                val total = json?.optInt("total", -1)
                val jsonArray = json?.optJSONArray("data")

                // A class is always assignable from itself. So this picks Array<User> when User is
                // assignable to GroupUser, and Array<GroupUser> otherwise.
                val genericClass: Class<*>? = when {
                    GroupUser::class.java.isAssignableFrom(User::class.java) -> { Array<User>::class.java }
                    GroupUser::class.java.isAssignableFrom(GroupUser::class.java) -> { Array<GroupUser>::class.java }
                    else -> null
                }

                val gson = GsonHelper.buildDeserializerGson()
                val genericItems = try { gson.fromJson(jsonArray.toString(), genericClass) } catch (e: Exception) { null }
                // A result that is not an array leaves items null, which fails the check below.
                val items = (genericItems as? Array<*>)?.toList() as? List<User>

                // An empty page is accepted, but any member whose hasId() is false rejects the
                // whole page.
                if (total == null || total == -1 || items == null || !items.all { it.hasId() }) {
                    val errorMessage = JOINApplication.instance.getString(R.string.A)

                    val parsingError = RestError(null, errorMessage)
                    listener.onResponseReceived(null, parsingError)
                    return
                }

                // The decoded objects are changed in place before delivery: the entry whose id
                // equals the signed-in user's id is set to FOLLOWING.
                items.forEach {
                    if (it.id == DefaultSessionManager.currentUserId) {
                        it.followingStatus = FollowingStatus.FOLLOWING
                    }
                }

                // The caller receives a Pair of total and Array<User> built from the list.
                listener.onResponseReceived(Pair(total, items.toTypedArray()) , null)
            }
        })
    }

    fun getFollowingUsers(groupId: Int, page: Int, listener: OnResponseReceivedListener) {
        // The path uses the signed-in user's id, not the group's. groupId only filters through the
        // query, with pages of 50, and decoding then matches getGroupUsers step for step.
        val url = "/v2/users/%d/following".format(Locale.US, DefaultSessionManager.currentUserId) + "?page=$page&perPage=50&groupId=$groupId"

        DefaultRestManager.enqueueSimpleRequest(url, object : OnResponseReceivedListener {
            override fun onResponseReceived(response: Any?, error: RestError?) {
                error?.let {
                    listener.onResponseReceived(null, it)
                    return
                }

                val json = try { JSONObject(response as? String) } catch (e: Exception) { null }
                val total = json?.optInt("total", -1)
                val jsonArray = json?.optJSONArray("data")

                val genericClass: Class<*>? = when {
                    GroupUser::class.java.isAssignableFrom(User::class.java) -> { Array<User>::class.java }
                    GroupUser::class.java.isAssignableFrom(GroupUser::class.java) -> { Array<GroupUser>::class.java }
                    else -> null
                }

                val gson = GsonHelper.buildDeserializerGson()
                val genericItems = try { gson.fromJson(jsonArray.toString(), genericClass) } catch (e: Exception) { null }
                val items = (genericItems as? Array<*>)?.toList() as? List<User>

                if (total == null || total == -1 || items == null || !items.all { it.hasId() }) {
                    val errorMessage = JOINApplication.instance.getString(R.string.A)

                    val parsingError = RestError(null, errorMessage)
                    listener.onResponseReceived(null, parsingError)
                    return
                }

                items.forEach {
                    if (it.id == DefaultSessionManager.currentUserId) {
                        it.followingStatus = FollowingStatus.FOLLOWING
                    }
                }

                listener.onResponseReceived(Pair(total, items.toTypedArray()) , null)
            }
        })
    }

    fun getNotMyGroups(lat: Double?, lon: Double?, page: Int, perPage: Int, listener: OnResponseReceivedListener) {
        // lat and lon are appended only when both are non-null. Each Double is written with %s,
        // which uses its toString, so the decimal point does not follow the device locale.
        var url = "/v2/groups/notMy?page=$page&perPage=$perPage"
        lat?.let {
            lon?.let {
                url = url.plus("&lat=%s&lon=%s".format(lat, lon))
            }
        }

        DefaultRestManager.enqueueSimpleRequest(url, object : OnResponseReceivedListener {
            override fun onResponseReceived(response: Any?, error: RestError?) {
                parseGroupsResponse(response, error, listener)
            }
        })
    }

    /**
     * Same query shape as getRidesCreated, sent to the group's futureRides path.
     */
    fun getFutureRides(groupId: Int, page: Int, perPage: Int = 20, listener: OnResponseReceivedListener) {
        val url = "/v2/groups/%d/futureRides".format(Locale.US, groupId) + "?page=$page&perPage=$perPage"
        DefaultRestManager.enqueueSimpleRequest(url, object : OnResponseReceivedListener {
            override fun onResponseReceived(response: Any?, error: RestError?) {
                parseRidesResponse(response, error, listener)
            }
        })
    }

    /**
     * One member of a group, as a GroupUser.
     */
    fun fetchGroupUser(userId: Int, groupId: Int, listener: OnResponseReceivedListener) {
        val url = "/v2/groups/%d/users/%d".format(Locale.US, groupId, userId)
        DefaultRestManager.enqueueSimpleRequest(url, object : OnResponseReceivedListener {
            override fun onResponseReceived(response: Any?, error: RestError?) {
                error?.let {
                    listener.onResponseReceived(null, it)
                    return
                }
                val user = try {
                    GsonHelper.buildDeserializerGson().fromJson(response as? String, GroupUser::class.java)
                } catch (e: Exception) {
                    null
                }
                // The safe call sends a null user and a user without an id down the same error
                // branch. Unlike the other decoders, this one reads the resource through
                // appContext.
                if (user?.hasId() == true) {
                    listener.onResponseReceived(user, null)
                } else {
                    listener.onResponseReceived(null, RestError(null, JOINApplication.appContext.getString(R.string.A)))
                }
            }
        })
    }

    fun getUserGroups(userId: Int, page: Int, perPage: Int, listener: OnResponseReceivedListener) {
        // Lists the groups of the given userId, which need not be the signed-in user, and decodes
        // them with parseGroupsResponse.
        val url = "/v2/users/%d/groups".format(Locale.US, userId) + "?page=$page&perPage=$perPage"
        DefaultRestManager.enqueueSimpleRequest(url, object : OnResponseReceivedListener {
            override fun onResponseReceived(response: Any?, error: RestError?) {
                parseGroupsResponse(response, error, listener)
            }
        })
    }

    fun inviteUsers(groupId: Int, userIds: Array<Int?>, listener: OnResponseReceivedListener) {
        // Same request shape as addRideLeaders, sent to the invite path; the raw reply is passed
        // through.
        val url = "/v2/groups/%d/invite".format(Locale.US, groupId)

        val params = mapOf("users" to userIds)
        DefaultRestManager.enqueueRequest(url, params, object : OnResponseReceivedListener {
            override fun onResponseReceived(response: Any?, error: RestError?) {
                error?.let {
                    listener.onResponseReceived(null, it)
                    return
                }

                listener.onResponseReceived(response, null)
            }
        })
    }

    fun joinGroup(groupId: Int, listener: OnResponseReceivedListener) {
        val url = "/v2/groups/%d/join".format(Locale.US, groupId)
        // The request carries an empty parameter map, and the raw reply is forwarded without
        // decoding.
        val params = mapOf<String, String>()

        DefaultRestManager.enqueueRequest(url, params, object : OnResponseReceivedListener {
            override fun onResponseReceived(response: Any?, error: RestError?) {
                error?.let {
                    listener.onResponseReceived(null, it)
                    return
                }

                listener.onResponseReceived(response , null)
            }
        })
    }

    fun leaveGroup(groupId: Int, listener: OnResponseReceivedListener) {
        // Mirrors joinGroup, using the leave path.
        val url = "/v2/groups/%d/leave".format(Locale.US, groupId)
        val params = mapOf<String, String>()

        DefaultRestManager.enqueueRequest(url, params, object : OnResponseReceivedListener {
            override fun onResponseReceived(response: Any?, error: RestError?) {
                error?.let {
                    listener.onResponseReceived(null, it)
                    return
                }

                listener.onResponseReceived(response , null)
            }
        })
    }

    fun searchNotMyGroups(lat: Double?, lon: Double?, page: Int, q: String, listener: OnResponseReceivedListener): Call {
        // The query text is URL-encoded as UTF-8 so that spaces and symbols survive, and the page
        // size is fixed at 20. The returned OkHttp Call lets the caller cancel a search that a
        // newer one replaces.
        var url = "/v2/groups/notMy?page=$page&perPage=20&q=" + URLEncoder.encode(q, "UTF-8")
        lat?.let {
            lon?.let {
                url = url.plus("&lat=%s&lon=%s".format(lat, lon))
            }
        }

        return DefaultRestManager.enqueueSimpleRequest(url, object : OnResponseReceivedListener {
            override fun onResponseReceived(response: Any?, error: RestError?) {
                parseGroupsResponse(response, error, listener)
            }
        })
    }

    fun searchUsers(page: Int, q: String, groupId: Int, listener: OnResponseReceivedListener): Call {
        // Encodes the query, filters by groupId and fixes the page size at 50. The returned Call
        // can be cancelled. Decoding, including marking the signed-in user as FOLLOWING, matches
        // getGroupUsers.
        val url = "/v2/users?page=$page&perPage=50&q=" + URLEncoder.encode(q, "UTF-8") + "&groupId=$groupId"

        return DefaultRestManager.enqueueSimpleRequest(url, object : OnResponseReceivedListener {
            override fun onResponseReceived(response: Any?, error: RestError?) {
                error?.let {
                    listener.onResponseReceived(null, it)
                    return
                }

                val json = try { JSONObject(response as? String) } catch (e: Exception) { null }
                val total = json?.optInt("total", -1)
                val jsonArray = json?.optJSONArray("data")

                val genericClass: Class<*>? = when {
                    GroupUser::class.java.isAssignableFrom(User::class.java) -> { Array<User>::class.java }
                    GroupUser::class.java.isAssignableFrom(GroupUser::class.java) -> { Array<GroupUser>::class.java }
                    else -> null
                }

                val gson = GsonHelper.buildDeserializerGson()
                val genericItems = try { gson.fromJson(jsonArray.toString(), genericClass) } catch (e: Exception) { null }
                val items = (genericItems as? Array<*>)?.toList() as? List<User>

                if (total == null || total == -1 || items == null || !items.all { it.hasId() }) {
                    val errorMessage = JOINApplication.instance.getString(R.string.A)

                    val parsingError = RestError(null, errorMessage)
                    listener.onResponseReceived(null, parsingError)
                    return
                }

                items.forEach {
                    if (it.id == DefaultSessionManager.currentUserId) {
                        it.followingStatus = FollowingStatus.FOLLOWING
                    }
                }

                listener.onResponseReceived(Pair(total, items.toTypedArray()) , null)
            }
        })
    }

    fun update(group: Group, lat: Double?, lon: Double?, coverPhotoName: String?, photoName: String?, listener: OnResponseReceivedListener) {
        // The path uses group.id directly, so the group passed in must already carry its id. The
        // parameter map is built the same way as in create.
        val url = "/v2/groups/%d/update".format(Locale.US, group.id)

        val params = mutableMapOf<String, Any?>(
                "name" to group.name,
                "description" to group.description,
                "address" to group.address,
                "location" to group.location,
                "lat" to lat,
                "lon" to lon,
                "privacyType" to group.privacyType?.code
        )

        coverPhotoName?.let { params["coverPhoto"] = it }
        photoName?.let { params["photo"] = it }

        DefaultRestManager.enqueueRequest(url, params, object : OnResponseReceivedListener {
            override fun onResponseReceived(response: Any?, error: RestError?) {
                error?.let {
                    listener.onResponseReceived(null, it)
                    return
                }
                // Success carries no result: the caller gets null for both arguments and must
                // treat a null error as success.
                listener.onResponseReceived(null, null)
            }
        })
    }
}
