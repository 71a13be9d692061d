/*
 * Wraps the event endpoints of the REST backend. Each method builds a path and hands it with a
 * listener to DefaultRestManager; that listener turns the JSON string reply into models and then
 * calls the caller's listener once. A transport error is passed on unchanged. A reply that can't
 * be parsed, or whose paged envelope lacks a usable "total", becomes a RestError with the generic
 * error text. Paged user lists share one shape: a JSON object with "total" and a "data" array,
 * delivered as Pair(total, Array<User>) after the signed-in user's entry is marked as followed,
 * while invite, join and leave forward the raw reply.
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
import cc.join.join_cycling.classes.models.events.Event
import cc.join.join_cycling.classes.models.user.EventUser
import cc.join.join_cycling.classes.models.user.User
import okhttp3.Call
import java.net.URLEncoder
import java.util.Locale
import org.json.JSONObject

/**
 * EventsDataProvider — class for managing data related to events
 */
class EventsDataProvider {

    companion object

    /**
     * All events, "/v2/events", as an array of Event; filtering happens on the device.
     */
    fun getEvents(onResponseReceivedListener: OnResponseReceivedListener) {
        DefaultRestManager.enqueueSimpleRequest("/v2/events", object: OnResponseReceivedListener {
            override fun onResponseReceived(o: Any?, e: RestError?) {
                // A transport or HTTP error short-circuits here, so the caller gets (null, error)
                // and no parsing is tried.
                if (e != null) {
                    onResponseReceivedListener.onResponseReceived(null, e)
                    return
                }

                // Gson returns null when given a null string (o not a String) and throws on
                // malformed JSON; both cases end as events == null and the generic error below.
                val events = try {
                    GsonHelper.buildDeserializerGson().fromJson(o as? String, Array<Event>::class.java)
                } catch (ex: Exception) {
                    null
                }

                if (events == null) {
                    onResponseReceivedListener.onResponseReceived(null, RestError(null, JOINApplication.appContext.getString(R.string.error_generic)))
                }
                else {
                    onResponseReceivedListener.onResponseReceived(events, null)
                }
            }
        })
    }

    /**
     * Fetches one event by id; the body is read as a single Event object rather than a paged
     * wrapper, and a null or unparsable body becomes the generic error.
     */
    fun getEventDetail(eventId: Int, onResponseReceivedListener: OnResponseReceivedListener) {
        // Locale.US keeps %d in ASCII digits whatever the device language, so id 42 always gives
        // "/v2/events/42".
        val url = String.format(Locale.US, "/v2/events/%d", eventId)
        DefaultRestManager.enqueueSimpleRequest(url, object: OnResponseReceivedListener {
            override fun onResponseReceived(o: Any?, e: RestError?) {
                if (e != null) {
                    onResponseReceivedListener.onResponseReceived(null, e)
                    return
                }

                val gson = GsonHelper.buildDeserializerGson()
                var event: Event? = null
                try {
                    event = gson.fromJson(o as? String, Event::class.java)
                } catch (ex: Exception) {
                }

                if (event == null) {
                    onResponseReceivedListener.onResponseReceived(null, RestError(null, JOINApplication.appContext.getString(R.string.error_generic)))
                }
                else {
                    onResponseReceivedListener.onResponseReceived(event, null)
                }
            }
        })
    }

    /**
     * Loads page `page` of an event's users, 50 per page; unlike the other reads it goes through
     * getInternal, which receives the cache flag.
     */
    fun getEventUsers(eventId: Int, page: Int, onResponseReceivedListener: OnResponseReceivedListener, cache: Boolean = false) {
        // EventUser extends User !
        var url = String.format(Locale.US, "/v2/events/%d/users", eventId)
        // aggiungo il numero di pagina
        url += "?page=$page&perPage=50"
        DefaultRestManager.getInternal(url, object: OnResponseReceivedListener {
            override fun onResponseReceived(o: Any?, e: RestError?) {
                if (e != null) {
                    onResponseReceivedListener.onResponseReceived(null, e)
                    return
                }

                // A body that is not a JSON object leaves json null, which then makes both total
                // and array null.
                var json: JSONObject? = null
                try {
                    json = JSONObject(o as? String)
                } catch (ex: Exception) {
                }

                // total is null when parsing failed and -1 when the key is missing or not a
                // number; both cases fail the acceptance check below.
                val total = if (json != null) json.optInt("total", -1) else null
                val array = if (json != null) json.optJSONArray("data") else null

                // User is compared with itself, so this first test always holds and Gson is asked
                // for Array<User>; the later branches are not reached.
                val arrayClass: Class<*>? = if (User::class.java.isAssignableFrom(User::class.java)) {
                    Array<User>::class.java
                } else if (User::class.java.isAssignableFrom(EventUser::class.java)) {
                    Array<EventUser>::class.java
                } else {
                    null
                }

                val gson = GsonHelper.buildDeserializerGson()
                // If array is null, array.toString() yields the text "null", Gson returns null and
                // the cast to Array<User> throws, so users ends as null, as it does for any
                // malformed element.
                @Suppress("UNCHECKED_CAST")
                var users = try {
                    (gson.fromJson<Any>(array.toString(), arrayClass as Class<Any>?) as Array<User>).toList()
                } catch (ignored: Exception) {
                    null
                }

                // One entry without an id rejects the whole page. Example: total 120 with 50 users
                // that all have ids passes and is delivered as Pair(120, users).
                if (total == null || total == -1 || users == null || !users.all { x -> x.hasId() }) {
                    onResponseReceivedListener.onResponseReceived(null, RestError(null, JOINApplication.appContext.getString(R.string.error_generic)))
                }
                else {
                    // verifico se tra questi c'è il proprietario dell'applicazione e in tal caso digli che lo sto già seguendo :D
                    for (user in users) {
                        if (user.id == DefaultSessionManager.currentUserId) {
                            user.followingStatus = FollowingStatus.FOLLOWING
                        }
                    }

                    onResponseReceivedListener.onResponseReceived(Pair(total, users.toTypedArray()), null)
                }
            }
        }, cache)
    }

    /**
     * Lists, 50 per page, the users the signed-in user follows, narrowed by eventId; the path
     * takes currentUserId as it stands when the call is made.
     */
    fun getFollowingForEvent(eventId: Int, page: Int, onResponseReceivedListener: OnResponseReceivedListener) {
        var url = String.format(Locale.US, "/v2/users/%d/following", DefaultSessionManager.currentUserId)
        // aggiungo il numero di pagina
        url += "?page=$page&perPage=50&eventId=$eventId"
        DefaultRestManager.enqueueSimpleRequest(url, object: OnResponseReceivedListener {
            override fun onResponseReceived(o: Any?, e: RestError?) {
                if (e != null) {
                    onResponseReceivedListener.onResponseReceived(null, e)
                    return
                }

                var json: JSONObject? = null
                try {
                    json = JSONObject(o as? String)
                } catch (ex: Exception) {
                }

                val total = if (json != null) json.optInt("total", -1) else null
                val array = if (json != null) json.optJSONArray("data") else null

                // The second test compares EventUser with itself and always holds, so arrayClass
                // is one of the two user array types and never null.
                val arrayClass: Class<*>? = if (EventUser::class.java.isAssignableFrom(User::class.java)) {
                    Array<User>::class.java
                } else if (EventUser::class.java.isAssignableFrom(EventUser::class.java)) {
                    Array<EventUser>::class.java
                } else {
                    null
                }

                val gson = GsonHelper.buildDeserializerGson()
                @Suppress("UNCHECKED_CAST")
                var users = try {
                    (gson.fromJson<Any>(array.toString(), arrayClass as Class<Any>?) as Array<User>).toList()
                } catch (ignored: Exception) {
                    null
                }

                // Same acceptance rule as getEventUsers: total present and not -1, list parsed,
                // every user with an id.
                if (total == null || total == -1 || users == null || !users.all { x -> x.hasId() }) {
                    onResponseReceivedListener.onResponseReceived(null, RestError(null, JOINApplication.appContext.getString(R.string.error_generic)))
                }
                else {
                    // verifico se tra questi c'è il proprietario dell'applicazione e in tal caso digli che lo sto già seguendo :D
                    for (user in users) {
                        if (user.id == DefaultSessionManager.currentUserId) {
                            user.followingStatus = FollowingStatus.FOLLOWING
                        }
                    }

                    onResponseReceivedListener.onResponseReceived(Pair(total, users.toTypedArray()), null)
                }
            }
        })
    }

    /**
     * Sends the ids under the "users" key; how the array is encoded is left to enqueueRequest, and
     * the reply and error reach the caller unchanged.
     */
    fun inviteUsers(eventId: Int, userIds: Array<Int>, onResponseReceivedListener: OnResponseReceivedListener) {
        val url = String.format(Locale.US, "/v2/events/%d/invite", eventId)
        val params = mapOf(Pair("users", userIds))
        DefaultRestManager.enqueueRequest(url, params, object: OnResponseReceivedListener {
            override fun onResponseReceived(o: Any?, e: RestError?) {
                onResponseReceivedListener.onResponseReceived(o, e)
            }
        })
    }

    /**
     * Sends an empty parameter map to the join path and forwards the raw reply and error;
     * leaveEvent below does the same for the leave path.
     */
    fun joinEvent(eventId: Int, onResponseReceivedListener: OnResponseReceivedListener) {
        val url = String.format(Locale.US, "/v2/events/%d/join", eventId)
        val params = mapOf<String, Any>()
        DefaultRestManager.enqueueRequest(url, params, object: OnResponseReceivedListener {
            override fun onResponseReceived(o: Any?, e: RestError?) {
                onResponseReceivedListener.onResponseReceived(o, e)
            }
        })
    }

    fun leaveEvent(eventId: Int, onResponseReceivedListener: OnResponseReceivedListener) {
        val url = String.format(Locale.US, "/v2/events/%d/leave", eventId)
        val params = mapOf<String, Any>()
        DefaultRestManager.enqueueRequest(url, params, object: OnResponseReceivedListener {
            override fun onResponseReceived(o: Any?, e: RestError?) {
                onResponseReceivedListener.onResponseReceived(o, e)
            }
        })
    }

    /**
     * One page of the events matching query, "/v2/events?page=1&perPage=20&q=...", as a
     * Pair(total, Array<Event>).
     */
    fun searchEvents(page: Int, query: String, onResponseReceivedListener: OnResponseReceivedListener): Call {
        // URLEncoder turns spaces into '+' and escapes reserved characters, so the query "gran
        // fondo & co" is sent as q=gran+fondo+%26+co.
        val url = "/v2/events?page=$page&perPage=20&q=${URLEncoder.encode(query, "UTF-8")}"
        // The okhttp Call is returned so a caller can cancel a search whose result is no longer
        // wanted.
        return DefaultRestManager.enqueueSimpleRequest(url, object: OnResponseReceivedListener {
            override fun onResponseReceived(o: Any?, e: RestError?) {
                if (e != null) {
                    onResponseReceivedListener.onResponseReceived(null, e)
                    return
                }
                val result = try {
                    val json = JSONObject(o as? String)
                    val events = GsonHelper.buildDeserializerGson().fromJson(json.optJSONArray("data")?.toString(), Array<Event>::class.java)
                    // takeIf drops the result when "total" is missing (-1) or no array came back;
                    // a reply without "data" makes optJSONArray null, Gson returns null for it and
                    // the caller gets the generic error.
                    json.optInt("total", -1).takeIf { it != -1 && events != null }?.let { Pair(it, events) }
                } catch (ex: Exception) {
                    null
                }
                if (result == null) {
                    onResponseReceivedListener.onResponseReceived(null, RestError(null, JOINApplication.appContext.getString(R.string.error_generic)))
                } else {
                    onResponseReceivedListener.onResponseReceived(result, null)
                }
            }
        })
    }

    /**
     * Searches users by term for an event, 50 per page; the term is URL-encoded as in
     * searchEvents, and parsing and checks match getFollowingForEvent.
     */
    fun searchUsers(page: Int, term: String, eventId: Int, onResponseReceivedListener: OnResponseReceivedListener) : Call {
        var url = "/v2/users"
        // aggiungo il numero di pagina
        url = "$url?page=$page&perPage=50&q=${URLEncoder.encode(term, "UTF-8")}&eventId=$eventId"
        return DefaultRestManager.enqueueSimpleRequest(url, object: OnResponseReceivedListener {
            override fun onResponseReceived(o: Any?, e: RestError?) {
                if (e != null) {
                    onResponseReceivedListener.onResponseReceived(null, e)
                    return
                }

                var json: JSONObject? = null
                try {
                    json = JSONObject(o as? String)
                } catch (ex: Exception) {
                }

                val total = if (json != null) json.optInt("total", -1) else null
                val array = if (json != null) json.optJSONArray("data") else null

                val arrayClass: Class<*>? = if (EventUser::class.java.isAssignableFrom(User::class.java)) {
                    Array<User>::class.java
                } else if (EventUser::class.java.isAssignableFrom(EventUser::class.java)) {
                    Array<EventUser>::class.java
                } else {
                    null
                }

                val gson = GsonHelper.buildDeserializerGson()
                @Suppress("UNCHECKED_CAST")
                val users = try {
                    (gson.fromJson<Any>(array.toString(), arrayClass as Class<Any>?) as Array<User>).toList()
                } catch (ignored: Exception) {
                    null
                }

                if (total == null || total == -1 || users == null || !users.all { x -> x.hasId() }) {
                    onResponseReceivedListener.onResponseReceived(null, RestError(null, JOINApplication.appContext.getString(R.string.error_generic)))
                }
                else {
                    // verifico se tra questi c'è il proprietario dell'applicazione e in tal caso digli che lo sto già seguendo :D
                    for (user in users) {
                        // currentUserId is read when the reply arrives, not when the request was
                        // built.
                        if (user.id == DefaultSessionManager.currentUserId) {
                            user.followingStatus = FollowingStatus.FOLLOWING
                        }
                    }

                    onResponseReceivedListener.onResponseReceived(Pair(total, users.toTypedArray()), null)
                }
            }
        })
    }
}
