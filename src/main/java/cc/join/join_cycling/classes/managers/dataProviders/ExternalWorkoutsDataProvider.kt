/*
 * Wraps three REST calls about external workouts: listing a user's activities, posting training
 * feedback and dismissing one activity. Each call adapts the caller's listener through legacy(),
 * so errors arrive as the app's RestError type, and response bodies are read as strings and
 * deserialized with a Gson built by GsonHelper. Parse failures are swallowed: the list call then
 * reports a generic error, while the feedback call reports a null item with no error.
 */
package cc.join.join_cycling.classes.managers.dataProviders

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.OnResponseReceivedListener
import cc.join.join_cycling.classes.enums.SportType
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.managers.DefaultRestManager
import cc.join.join_cycling.classes.models.error.RestError
import cc.join.join_cycling.classes.models.smartTraining.FeedbackItem
import cc.join.join_cycling.classes.models.workouts.ExternalWorkout
import java.util.Locale
import org.json.JSONArray

class ExternalWorkoutsDataProvider {

    companion object {
        /**
         * These are the JSON keys of the feedback request body sent by setFeedback.
         */
        private const val ID_KEY = "activityId"
        private const val STATUS_KEY = "status"
        private const val RPE_KEY = "rpe"
        private const val SPORT_TYPE_KEY = "sportType"
        private const val FOR_PLANNED_ACTIVITY_KEY = "isForPlannedActivity"
        private const val DATE_KEY = "date"
    }

    fun getExternalWorkoutsList(userId: Int, onResponseReceivedListener: OnResponseReceivedListener) {
        // Locale.US keeps the user id in ASCII digits whatever the device locale.
        val url = String.format(Locale.US, "/users/%d/activities", userId)

        DefaultRestManager.enqueueSimpleRequest(url, legacy(object : OnResponseReceivedListener {
            override fun responseReceived(responseObject: Any?, error: RestError?) {
                handleExternalWorkoutsListResponse(responseObject, error, onResponseReceivedListener)
            }
        }))
    }

    fun setFeedback(id: Int, date: String, rpe: Int?, sportType: SportType?, forPlanned: Boolean?, onResponseReceivedListener: OnResponseReceivedListener) {
        // Only an explicit true gives DONE; both false and null give DIFFERENT.
        val status = if (forPlanned == true) FeedbackItem.Status.DONE.value else FeedbackItem.Status.DIFFERENT.value

        val params = mutableMapOf<String, Any?>()
        params[STATUS_KEY] = status
        params[ID_KEY] = id
        // rpe and sportType are stored even when null, while the planned flag below is added only
        // when it is given.
        params[RPE_KEY] = rpe
        params[SPORT_TYPE_KEY] = sportType
        forPlanned?.let {
            params[FOR_PLANNED_ACTIVITY_KEY] = it
        }

        params[DATE_KEY] = date
        DefaultRestManager.enqueueRequest("/trainingAdvice/feedback", params, legacy(object : OnResponseReceivedListener {
            override fun responseReceived(responseObject: Any?, error: RestError?) {
                when {
                    // The error arrives already converted by legacy(), so it is forwarded as is.
                    error != null -> onResponseReceivedListener.responseReceived(null, error)
                    else -> {
                        val json = responseObject as? String
                        val gson = GsonHelper.buildDeserializerGson()

                        // Any parse error leaves feedbackItem null, so the listener can receive
                        // (null, null) rather than an error.
                        var feedbackItem: FeedbackItem? = null
                        try {
                            feedbackItem = gson.fromJson(json, FeedbackItem::class.java)
                        } catch (_: Exception) { }

                        onResponseReceivedListener.responseReceived(feedbackItem, null)
                    }
                }
            }
        }))
    }

    fun dismiss(id: Int, onResponseReceivedListener: OnResponseReceivedListener) {
        val url = String.format(Locale.US, "/activities/%d/dismiss", id)
        DefaultRestManager.enqueueSimpleRequest(url, legacy(object : OnResponseReceivedListener {
            override fun responseReceived(responseObject: Any?, error: RestError?) {
                // Only the error is forwarded and the response body is dropped, so success arrives
                // as (null, null).
                onResponseReceivedListener.responseReceived(null, error)
            }
        }))
    }

    /**
     * Hands the app-wide REST answer to a listener of the legacy type, with the same error.
     */
    private fun legacy(listener: OnResponseReceivedListener) =
        cc.join.features.base.OnResponseReceivedListener { response, error ->
            listener.responseReceived(response, error?.let { RestError(it.statusCode, it.description) })
        }

    /**
     * Success yields Pair(count, array) only if isValid() holds for every item. An empty array
     * "[]" passes all() and gives Pair(0, emptyArray).
     */
    private fun handleExternalWorkoutsListResponse(responseObject: Any?, error: RestError?, listener: OnResponseReceivedListener) {
        when {
            error != null -> listener.responseReceived(null, error)
            else -> {
                var workouts: JSONArray? = null

                try {
                    // A null or non-array body throws here and leaves workouts null.
                    workouts = JSONArray(responseObject as? String)
                } catch (e: Exception) { }

                val gson = GsonHelper.buildDeserializerGson()

                var workoutArray: Array<ExternalWorkout>? = null
                try {
                    // A null workouts prints as "null", which Gson reads as null, so the
                    // missing-array case ends in the generic error below.
                    workoutArray = gson.fromJson(workouts.toString(), Array<ExternalWorkout>::class.java)
                } catch (e: Exception) {}

                workoutArray?.let {
                    when {
                        // A single invalid item rejects the whole list with the generic error.
                        it.all { workoutItem -> workoutItem.isValid() } -> listener.responseReceived(Pair(workoutArray?.count(), workoutArray), null)
                        else -> listener.responseReceived(null, RestError(null, JOINApplication.appContext.getString(R.string.ALERT_generic_error_message)))
                    }
                } ?: kotlin.run {
                    listener.responseReceived(null, RestError(null, JOINApplication.appContext.getString(R.string.ALERT_generic_error_message)))
                }
            }
        }
    }
}
