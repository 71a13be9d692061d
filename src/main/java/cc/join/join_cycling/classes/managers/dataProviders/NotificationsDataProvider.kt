/*
 * Wraps the notification-related REST endpoints: each public method builds a route, enqueues it on
 * the injected RestManager and reports to an OnResponseReceivedListener with either a result or a
 * RestError, never both. Any transport error first passes through handleError, which may swap its
 * description for a localized message based on the status code and a JSON body. Settings and badge
 * calls parse the body into a model and answer with a generic error when parsing fails or the
 * model is incomplete. The three paged lists share getSpecificUserNotifications, which reads every
 * item as a base Notification to check validity and type, then has parseSpecificModels deserialize
 * each item again into its concrete subclass before delivering the total and the items as a Pair.
 */
package cc.join.join_cycling.classes.managers.dataProviders

import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.enums.NotificationType
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.managers.DefaultRestManager
import cc.join.join_cycling.classes.managers.RestManager
import cc.join.join_cycling.classes.models.notification.BadgeStatus
import cc.join.join_cycling.classes.models.notification.Notification
import cc.join.join_cycling.classes.models.notification.NotificationSettings
import cc.join.join_cycling.classes.models.notification.eventNotifications.EventInviteNotification
import cc.join.join_cycling.classes.models.notification.eventNotifications.JoinedEventNotification
import cc.join.join_cycling.classes.models.notification.eventNotifications.LeftEventNotification
import cc.join.join_cycling.classes.models.notification.followingNotifications.FollowingNotification
import cc.join.join_cycling.classes.models.notification.followingNotifications.FollowingRequestNotification
import cc.join.join_cycling.classes.models.notification.groupNotification.GroupChangedNotification
import cc.join.join_cycling.classes.models.notification.groupNotification.GroupDeletedNotification
import cc.join.join_cycling.classes.models.notification.groupNotification.GroupInviteNotification
import cc.join.join_cycling.classes.models.notification.groupNotification.JoinedGroupNotification
import cc.join.join_cycling.classes.models.notification.groupNotification.LeftGroupNotification
import cc.join.join_cycling.classes.models.notification.rideNotifications.JoinedRideNotification
import cc.join.join_cycling.classes.models.notification.rideNotifications.LeftRideNotification
import cc.join.join_cycling.classes.models.notification.rideNotifications.RideChangedNotification
import cc.join.join_cycling.classes.models.notification.rideNotifications.RideDeletedNotification
import cc.join.join_cycling.classes.models.notification.rideNotifications.RideInviteNotification
import cc.join.logging.logger
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * A different RestManager can be passed in; otherwise every request goes through
 * DefaultRestManager.
 */
class NotificationsDataProvider(
    private val restManager: RestManager = DefaultRestManager
) {

    /**
     * Sends the id both in the route and as the "eventId" body parameter; on success the raw
     * response object is handed to the listener unchanged.
     */
    fun acceptEventInvitation(eventId: Int, onResponseReceivedListener: OnResponseReceivedListener) {
        // Locale.US keeps %d as ASCII digits, so the route stays the same on devices whose locale
        // formats numbers with other digits.
        val route = "/v2/events/%d/acceptInvitation".format(Locale.US, eventId)
        val params = mapOf("eventId" to eventId)
        restManager.enqueueRequest(route, params) { obj, e ->
            if (e != null) return@enqueueRequest handleError(e, obj, onResponseReceivedListener)
            onResponseReceivedListener.onResponseReceived(obj, null)
        }
    }

    /**
     * Only the route carries the user id; the body parameters are null.
     */
    fun acceptFollowRequest(userId: Int, onResponseReceivedListener: OnResponseReceivedListener) {
        val route = "/v2/users/%d/acceptFollowRequest".format(Locale.US, userId)
        restManager.enqueueRequest(route, null) { obj, e ->
            if (e != null) return@enqueueRequest handleError(e, obj, onResponseReceivedListener)
            onResponseReceivedListener.onResponseReceived(obj, null)
        }
    }

    /**
     * Like the follow-request calls, the group id travels only in the route, with no body
     * parameters.
     */
    fun acceptGroupInvitation(groupId: Int, onResponseReceivedListener: OnResponseReceivedListener) {
        val route = "/v2/groups/%d/acceptInvitation".format(Locale.US, groupId)
        restManager.enqueueRequest(route, null) { obj, e ->
            if (e != null) return@enqueueRequest handleError(e, obj, onResponseReceivedListener)
            onResponseReceivedListener.onResponseReceived(obj, null)
        }
    }

    /**
     * Mirrors acceptEventInvitation, with the id also sent as "rideId" in the body.
     */
    fun acceptRideInvitation(rideId: Int, onResponseReceivedListener: OnResponseReceivedListener) {
        val route = "/v2/rides/%d/acceptInvitation".format(Locale.US, rideId)
        val params = mapOf("rideId" to rideId)
        restManager.enqueueRequest(route, params) { obj, e ->
            if (e != null) return@enqueueRequest handleError(e, obj, onResponseReceivedListener)
            onResponseReceivedListener.onResponseReceived(obj, null)
        }
    }

    /**
     * Same request shape as acceptFollowRequest, with the success object passed through raw.
     */
    fun declineFollowRequest(userId: Int, onResponseReceivedListener: OnResponseReceivedListener) {
        val route = "/v2/users/%d/declineFollowRequest".format(Locale.US, userId)
        restManager.enqueueRequest(route, null) { obj, e ->
            if (e != null) return@enqueueRequest handleError(e, obj, onResponseReceivedListener)
            onResponseReceivedListener.onResponseReceived(obj, null)
        }
    }

    /**
     * Resolves to a NotificationSettings built from the JSON body, or to a RestError without a
     * status code when the body cannot be used.
     */
    fun getNotificationSettings(onResponseReceivedListener: OnResponseReceivedListener) {
        val route = "/v2/notifications/getNotificationSettings"
        restManager.enqueueSimpleRequest(route) { obj, e ->
            if (e != null) return@enqueueSimpleRequest handleError(e, obj, onResponseReceivedListener)

            val rootJSON = try {
                // A body that is not a String becomes null before parsing; any exception thrown
                // while parsing is caught and logged, and the result is null.
                JSONObject(obj as? String)
            } catch (ex: Exception) {
                logger.logErrorWithThrowable(DataProviderTag, ex, "Error occurred when parsing notification settings")
                null
            }

            // An unparsable body is reported as a generic error with a null statusCode.
            if (rootJSON == null) {
                val errorDescription = JOINApplication.appContext.getString(R.string.generic_error)
                val restError = RestError(
                    statusCode = null,
                    description = errorDescription
                )
                return@enqueueSimpleRequest onResponseReceivedListener.onResponseReceived(null, restError)
            }

            val notificationSettings = NotificationSettings(rootJSON)
            // A settings object that is not fully configured is rejected as a whole, so the
            // listener never receives partly filled settings.
            if (!notificationSettings.areAllSettingsConfigured()) {
                val errorDescription = JOINApplication.appContext.getString(R.string.generic_error)
                val restError = RestError(
                    statusCode = null,
                    description = errorDescription
                )
                return@enqueueSimpleRequest onResponseReceivedListener.onResponseReceived(null, restError)
            }

            onResponseReceivedListener.onResponseReceived(notificationSettings, null)
        }
    }

    /**
     * Resolves to a BadgeStatus deserialized with Gson, or to a generic RestError when the body is
     * missing or cannot be parsed.
     */
    fun getNotificationsBadges(onResponseReceivedListener: OnResponseReceivedListener) {
        val route = "/v2/notifications/status"
        restManager.enqueueSimpleRequest(route) { obj, e ->
            if (e != null) return@enqueueSimpleRequest handleError(e, obj, onResponseReceivedListener)
            if (obj == null) {
                val errorDescription = JOINApplication.appContext.getString(R.string.generic_error)
                val restError = RestError(
                    statusCode = null,
                    description = errorDescription
                )
                return@enqueueSimpleRequest onResponseReceivedListener.onResponseReceived(null, restError)
            }

            // Gson reads obj.toString(), so the body need not already be a String.
            val gson = GsonHelper.buildDeserializerGson()
            val status = try {
                gson.fromJson(
                    obj.toString(),
                    BadgeStatus::class.java
                )
            } catch (ex: Exception) {
                logger.logErrorWithThrowable(DataProviderTag, ex, "Error occurred when parsing badge status")
                null
            }

            // Covers both a caught parse exception and Gson returning null, which it does for
            // empty input.
            if (status == null) {
                val errorDescription = JOINApplication.appContext.getString(R.string.generic_error)
                val restError = RestError(
                    statusCode = null,
                    description = errorDescription
                )
                return@enqueueSimpleRequest onResponseReceivedListener.onResponseReceived(null, restError)
            }

            onResponseReceivedListener.onResponseReceived(status, null)
        }
    }

    /**
     * Invitations, plain notifications and requests differ only in their route; paging, validation
     * and type mapping are shared.
     */
    fun getUserInvitationNotifications(page: Int, onResponseReceivedListener: OnResponseReceivedListener) {
        val route = "/v2/notifications/userInvitationNotifications"
        getSpecificUserNotifications(page, route, onResponseReceivedListener)
    }

    fun getUserNotifications(page: Int, onResponseReceivedListener: OnResponseReceivedListener) {
        val route = "/v2/notifications/userNotifications"
        getSpecificUserNotifications(page, route, onResponseReceivedListener)
    }

    fun getUserRequestsNotifications(page: Int, onResponseReceivedListener: OnResponseReceivedListener) {
        val route = "/v2/notifications/userRequestsNotifications"
        getSpecificUserNotifications(page, route, onResponseReceivedListener)
    }

    /**
     * Sends the id in the route and as the "eventId" body parameter, like acceptEventInvitation.
     */
    fun ignoreEventInvitation(eventId: Int, onResponseReceivedListener: OnResponseReceivedListener) {
        val route = "/v2/events/%d/ignoreInvitation".format(Locale.US, eventId)
        val params = mapOf("eventId" to eventId)
        restManager.enqueueRequest(route, params) { obj, e ->
            if (e != null) return@enqueueRequest handleError(e, obj, onResponseReceivedListener)
            onResponseReceivedListener.onResponseReceived(obj, null)
        }
    }

    /**
     * The group id goes only in the route, with no body parameters.
     */
    fun ignoreGroupInvitation(groupId: Int, onResponseReceivedListener: OnResponseReceivedListener) {
        val route = "/v2/groups/%d/ignoreInvitation".format(Locale.US, groupId)
        restManager.enqueueRequest(route, null) { obj, e ->
            if (e != null) return@enqueueRequest handleError(e, obj, onResponseReceivedListener)
            onResponseReceivedListener.onResponseReceived(obj, null)
        }
    }

    /**
     * Same shape as acceptRideInvitation, against the ignore route.
     */
    fun ignoreRideInvitation(rideId: Int, onResponseReceivedListener: OnResponseReceivedListener) {
        val route = "/v2/rides/%d/ignoreInvitation".format(Locale.US, rideId)
        val params = mapOf("rideId" to rideId)
        restManager.enqueueRequest(route, params) { obj, e ->
            if (e != null) return@enqueueRequest handleError(e, obj, onResponseReceivedListener)
            onResponseReceivedListener.onResponseReceived(obj, null)
        }
    }

    /**
     * Sends three maps from a setting's type code to its enabled flag, one map per settings list,
     * and passes the raw response to the listener.
     */
    fun updateNotificationSettings(
        notificationSettings: NotificationSettings,
        onResponseReceivedListener: OnResponseReceivedListener
    ) {
        // A null list gives an empty map, and enabled == true turns a null flag into false. The
        // key is the code's string form, so a setting with a null type is stored under "null", and
        // a repeated code keeps the last value put.
        val generalTypes = buildMap {
            notificationSettings.generalSettings?.forEach { setting ->
                put(setting.type?.code.toString(), setting.enabled == true)
            }
        }
        val rideTypes = buildMap {
            notificationSettings.rideSettings?.forEach { setting ->
                put(setting.type?.code.toString(), setting.enabled == true)
            }
        }
        val groupTypes = buildMap {
            notificationSettings.groupSettings?.forEach { setting ->
                put(setting.type?.code.toString(), setting.enabled == true)
            }
        }
        // The maps are nested as values under their group names, so the request body keeps the
        // three groups apart.
        val parameters = mapOf(
            "generalTypes" to generalTypes,
            "rideTypes" to rideTypes,
            "groupTypes" to groupTypes
        )

        val route = "/v2/notifications/editNotificationSettings"
        restManager.enqueueRequest(route, parameters) { obj, e ->
            if (e != null) return@enqueueRequest handleError(e, obj, onResponseReceivedListener)

            onResponseReceivedListener.onResponseReceived(obj, null)
        }
    }

    // ---- Helpers ----

    private fun getSpecificUserNotifications(
        page: Int,
        route: String,
        onResponseReceivedListener: OnResponseReceivedListener
    ) {
        // Page size is fixed at 50 and page is passed as given; for example page 2 on the
        // userNotifications route requests
        // "/v2/notifications/userNotifications?page=2&perPage=50".
        val queryPath = "$route?page=$page&perPage=50"
        restManager.enqueueSimpleRequest(queryPath) { obj, e ->
            if (e != null) return@enqueueSimpleRequest handleError(e, obj, onResponseReceivedListener)

            // As in getNotificationSettings, a non-String body or unparsable text ends in a null
            // rootJSON.
            val rootJSON = try {
                JSONObject(obj as? String)
            }
            catch (ex: Exception) {
                logger.logErrorWithThrowable(DataProviderTag, ex, "Could not parse specific user notifications for $route")
                null
            }

            // optInt falls back to -1 when "total" is missing or not numeric, and total is null
            // when rootJSON is null, so both cases reach the check below.
            val total = rootJSON?.optInt("total", -1)
            val notificationsJSONArray = rootJSON?.optJSONArray("items")
            // A missing total, a missing "items" array or a null root all produce the same generic
            // error with no status code.
            if (total == -1 || total == null || notificationsJSONArray == null) {
                val errorDescription = JOINApplication.appContext.getString(R.string.generic_error)
                val restError = RestError(
                    statusCode = null,
                    description = errorDescription
                )
                return@enqueueSimpleRequest onResponseReceivedListener.onResponseReceived(null, restError)
            }

            // First pass reads every item as the base Notification only, to get its type and
            // isValid before choosing a concrete class.
            val notificationsGSONDeserializer = GsonHelper.buildDeserializerGson()
            // Reading items only as the base Notification lets the whole page fail here if any
            // item does not fit that shape; the exception is logged and the array becomes null.
            val notifications = try {
                notificationsGSONDeserializer.fromJson(notificationsJSONArray.toString(), Array<Notification>::class.java)
            }
            catch (ex: Exception) {
                logger.logErrorWithThrowable(DataProviderTag, ex, "Could not deserialize notificationsJSONArray for $route")
                null
            }

            // A null array or any single invalid item rejects the whole page; an empty array
            // passes, because all() is true on an empty array, and gives an empty result.
            if (notifications?.all { it.isValid() } != true) {
                val errorDescription = JOINApplication.appContext.getString(R.string.generic_error)
                val restError = RestError(
                    statusCode = null,
                    description = errorDescription
                )
                return@enqueueSimpleRequest onResponseReceivedListener.onResponseReceived(null, restError)
            }

            // Both arguments come from the same JSON array, so index i refers to the same item in
            // each.
            val specificNotifications = parseSpecificModels(notifications, notificationsJSONArray)
            // total is the server's count, which can exceed the array length because
            // parseSpecificModels drops items it cannot map or that fail isValid.
            onResponseReceivedListener.onResponseReceived(Pair(total, specificNotifications), null)
        }
    }

    // Replaces the error description with a localized message when the response body carries details
    private fun handleError(
        error: RestError,
        obj: Any?,
        onResponseReceivedListener: OnResponseReceivedListener
    ) {
        // Without a status code there is nothing to refine, so the error is forwarded as is.
        if (error.statusCode == null) {
            return onResponseReceivedListener.onResponseReceived(null, error)
        }

        // The error body is expected as a JSON string; parse failures are logged and treated as
        // having no details.
        val json = try {
            JSONObject(obj as? String)
        } catch (ex: Exception) {
            logger.logErrorWithThrowable(DataProviderTag, ex, "Error occurred when refining error")
            null
        }

        // Only an object under "description" counts as details; a missing or non-object
        // description leaves the original error untouched.
        val description = json?.optJSONObject("description")
        if (description == null) {
            return onResponseReceivedListener.onResponseReceived(null, error)
        }

        // Example: status 404 with {"description":{"user_id":…}} gives user_not_found_error.
        // "ride_id" is checked first, so a body holding both keys gives not_found_error. Any other
        // status code gives generic_error, whatever the body holds.
        val errorDescription = when (error.statusCode) {
            404 -> when {
                description.has("ride_id") -> JOINApplication.appContext.getString(R.string.not_found_error)
                description.has("user_id") -> JOINApplication.appContext.getString(R.string.user_not_found_error)
                else -> JOINApplication.appContext.getString(R.string.not_found_error)
            }

            else -> JOINApplication.appContext.getString(R.string.generic_error)
        }

        // copy keeps the status code and every other field and replaces only the description.
        val restError = error.copy(
            description = errorDescription
        )
        return onResponseReceivedListener.onResponseReceived(null, restError)
    }

    // Deserializes each item again into the concrete notification class for its type
    private fun parseSpecificModels(notifications: Array<Notification>, notificationsJSONArray: JSONArray): Array<Notification?> {
        val specificNotifications = mutableListOf<Notification?>()
        val gson = GsonHelper.buildDeserializerGson()
        // Walks by index so that each base Notification's type picks the class used to read the
        // JSON item at the same position.
        for (i in notifications.indices) {
            val specificNotification = try {
                // JSONArray.get throws for an index with no usable value; that exception lands in
                // the catch below and the item is skipped.
                val stringJSON = notificationsJSONArray.get(i)?.toString()
                // Types not listed, including a null type, yield null and are dropped rather than
                // kept as base Notification objects.
                when (notifications[i].type) {
                    NotificationType.USER_FOLLOWING -> gson.fromJson(stringJSON, FollowingNotification::class.java)
                    NotificationType.RIDE_INVITE -> gson.fromJson(stringJSON, RideInviteNotification::class.java)
                    NotificationType.USER_JOINED_RIDE -> gson.fromJson(stringJSON, JoinedRideNotification::class.java)
                    NotificationType.USER_LEFT_RIDE -> gson.fromJson(stringJSON, LeftRideNotification::class.java)
                    NotificationType.EVENT_INVITE -> gson.fromJson(stringJSON, EventInviteNotification::class.java)
                    NotificationType.USER_JOINED_EVENT -> gson.fromJson(stringJSON, JoinedEventNotification::class.java)
                    NotificationType.USER_LEFT_EVENT -> gson.fromJson(stringJSON, LeftEventNotification::class.java)
                    NotificationType.RIDE_CHANGED -> gson.fromJson(stringJSON, RideChangedNotification::class.java)
                    NotificationType.FOLLOWER_REQUEST -> gson.fromJson(stringJSON, FollowingRequestNotification::class.java)
                    NotificationType.RIDE_DELETED -> gson.fromJson(stringJSON, RideDeletedNotification::class.java)
                    NotificationType.GROUP_INVITE -> gson.fromJson(stringJSON, GroupInviteNotification::class.java)
                    NotificationType.USER_JOINED_GROUP -> gson.fromJson(stringJSON, JoinedGroupNotification::class.java)
                    NotificationType.USER_LEFT_GROUP -> gson.fromJson(stringJSON, LeftGroupNotification::class.java)
                    NotificationType.GROUP_CHANGED -> gson.fromJson(stringJSON, GroupChangedNotification::class.java)
                    NotificationType.GROUP_DELETED -> gson.fromJson(stringJSON, GroupDeletedNotification::class.java)
                    else -> null
                }
            } catch (ex: Exception) {
                logger.logErrorWithThrowable(DataProviderTag, ex, "Error occurred in parseSpecificModel")
                null
            }

            // Only non-null items that pass isValid are kept, so the result can be shorter than
            // the input and holds no nulls despite its nullable element type.
            if (specificNotification?.isValid() == true) specificNotifications.add(specificNotification)
        }

        return specificNotifications.toTypedArray()
    }

    companion object {

        /**
         * Tag passed with every error logged from this class.
         */
        private const val DataProviderTag = "NotificationsDataProvider"
    }
}
