/*
 * Reads, deletes and sends feedback on external training activities through DefaultRestManager,
 * turning JSON replies into ExternalActivity or FeedbackItem models. List replies are parsed by
 * parseActivities, which checks every activity with isValid and delivers Pair(count, array) or a
 * generic RestError; deletion forwards only the error.
 */
package cc.join.join_cycling.classes.managers.dataProviders

import cc.join.Rpe
import cc.join.SportType
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.managers.DefaultRestManager
import cc.join.join_cycling.classes.models.externalActivities.ExternalActivity
import cc.join.join_cycling.classes.models.smartTraining.FeedbackItem
import org.json.JSONArray
import java.util.Locale

/**
 * ExternalActivitiesDataProvider — class for managing data related to external activities
 */
class ExternalActivitiesDataProvider {

    companion object

    /**
     * A body that is not a JSON array leaves json null; json.toString() then yields "null", Gson
     * returns null and the generic error is sent. One invalid activity fails the whole list, while
     * an empty array passes with count 0.
     */
    private fun parseActivities(o: Any?, e: RestError?, listener: OnResponseReceivedListener) {
        if (e != null) {
            listener.onResponseReceived(null, e)
        } else {
            var json: JSONArray? = null
            try {
                json = JSONArray(o as? String)
            } catch (ex: Exception) {
            }

            val gson = GsonHelper.buildDeserializerGson()
            val activities = try {
                gson.fromJson(json.toString(), Array<ExternalActivity>::class.java)
            } catch (ex: Exception) {
                null
            }

            val allTripsAreValid = activities?.all { x -> x.isValid() } == true

            if (activities == null || !allTripsAreValid) {
                listener.onResponseReceived(null, RestError(null, JOINApplication.appContext.getString(R.string.error_generic)))
            } else {
                // The count is the array size, as no total is read from the reply; three valid
                // activities give Pair(3, activities).
                listener.onResponseReceived(Pair(activities.count(), activities), null)
            }
        }
    }

    /**
     * Inner so it can call the outer instance's private parseActivities; it adapts that method to
     * the listener interface.
     */
    private inner class ActivitiesResponseListener internal constructor(private val listener: OnResponseReceivedListener) : OnResponseReceivedListener {

        override fun onResponseReceived(o: Any?, e: RestError?) {
            parseActivities(o, e, listener)
        }

    }

    /**
     * The reply body is dropped: the caller always gets null data, with the error on failure or
     * null on success.
     */
    fun dismissActivity(activityId: Int, onResponseReceivedListener: OnResponseReceivedListener) {
        val url = String.format(Locale.US, "/v2/activities/%d", activityId)
        DefaultRestManager.delete(url, object : OnResponseReceivedListener {
            override fun onResponseReceived(o: Any?, e: RestError?) {
                onResponseReceivedListener.onResponseReceived(null, e)
            }

        })
    }

    /**
     * status is DONE only when isForPlannedActivity is true; false and null both give DIFFERENT.
     */
    fun setFeedback(activityId: Int, date: String, rpe: Rpe?, sportType: SportType?, isForPlannedActivity: Boolean?, onResponseReceivedListener: OnResponseReceivedListener) {
        val status = if (isForPlannedActivity == true) {
            FeedbackItem.Status.DONE.value
        } else {
            FeedbackItem.Status.DIFFERENT.value
        }

        val params = mutableMapOf<String, Any?>()
        params["status"] = status
        params["activityId"] = activityId
        params["rpe"] = rpe?.value
        params["sportType"] = sportType?.label
        // isForPlannedActivity is added only when not null, whereas rpe and sportType are stored
        // even as null values.
        isForPlannedActivity?.let {
            params["isForPlannedActivity"] = it
        }
        params["date"] = date

        val url = "/v2/trainingAdvice/feedback"
        DefaultRestManager.enqueueRequest(url, params, object : OnResponseReceivedListener {
            override fun onResponseReceived(o: Any?, e: RestError?) {
                if (e != null) {
                    onResponseReceivedListener.onResponseReceived(null, e)
                    return
                }

                val gson = GsonHelper.buildDeserializerGson()
                var feedbackItem: FeedbackItem? = null
                try {
                    feedbackItem = gson.fromJson(o as? String, FeedbackItem::class.java)
                } catch (ex: Exception) {
                }

                // A reply that fails to parse still arrives as success with a null FeedbackItem,
                // so callers see neither item nor error.
                onResponseReceivedListener.onResponseReceived(feedbackItem, null)
            }

        })
    }
}
