/*
 * Wraps the training-advice and training-status REST endpoints in callback methods. Each public
 * method builds a path and, where needed, a field map, makes exactly one DefaultRestManager call,
 * and reports back to the caller's OnResponseReceivedListener through an anonymous adapter
 * listener. Most methods that send data pass on only the error, so the caller sees success as a
 * null response with a null error. Read methods pass a transport error through unchanged and
 * otherwise decode the response string with a newly built deserializer Gson into a model or a map.
 * Some of them turn a failed decode into a RestError carrying the common_error text, while others
 * deliver a null result with no error. The class has no fields, so calls share no state, and both
 * plan-phase methods send their decoding through deliverPhasesOverview.
 */
package cc.join.join_cycling.classes.managers.dataProviders

import cc.join.FeedbackId
import cc.join.GoalId
import cc.join.Rpe
import cc.join.Speed
import cc.join.SportType
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.enums.AvailabilityStatus
import cc.join.join_cycling.classes.enums.RideType
import cc.join.join_cycling.classes.enums.WeekDay
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.managers.DefaultRestManager
import cc.join.join_cycling.classes.models.goals.Goal
import cc.join.join_cycling.classes.models.smartTraining.FeedbackItem
import cc.join.join_cycling.classes.models.smartTraining.GoalsSuggestions
import cc.join.join_cycling.classes.models.smartTraining.QuickRide
import cc.join.join_cycling.classes.models.smartTraining.SmartTraining
import cc.join.join_cycling.classes.models.smartTraining.SmartTrainingPhasesOverview
import cc.join.join_cycling.classes.models.smartTraining.SmartTrainingStatus
import cc.join.join_cycling.classes.models.workouts.LegacyWorkoutScoreAnalysis
import java.util.Locale
import org.json.JSONObject
import kotlin.time.Duration

/**
 * The override methods implement SmartTrainingDataProvider. The other public methods are not part
 * of that interface, because Kotlin would otherwise require the override modifier, so they can
 * only be reached through this concrete type.
 */
class DefaultSmartTrainingDataProvider : SmartTrainingDataProvider {
    /**
     * The path takes id.value. Any body the server returns is dropped, so the caller gets only the
     * error, and a null error means the delete succeeded.
     */
    override fun deleteFeedback(id: FeedbackId, onResponseReceivedListener: OnResponseReceivedListener) {
        val path = "/v2/trainingAdvice/feedback/${id.value}"
        DefaultRestManager.delete(path, object : OnResponseReceivedListener {
            override fun onResponseReceived(response: Any?, error: RestError?) {
                onResponseReceivedListener.onResponseReceived(null, error)
            }
        })    }

    /**
     * The date string goes into the query exactly as given, with no URL encoding or reformatting.
     */
    override fun getSmartTrainingPlan(date: String, onResponseReceivedListener: OnResponseReceivedListener) {
        val path =
            "/v2/trainingAdvice/trainingPlan?date=$date"

        DefaultRestManager.enqueueSimpleRequest(
            path,
            object : OnResponseReceivedListener {
                override fun onResponseReceived(response: Any?, error: RestError?) {
                    if (error != null) {
                        onResponseReceivedListener.onResponseReceived(null, error)
                        return
                    }
                    // A new deserializer Gson is built for every response, and nothing is cached
                    // between calls.
                    val gson = GsonHelper.buildDeserializerGson()
                    // A non-String response becomes null through the as? cast, and Gson returns
                    // null for null input. Malformed JSON throws and is caught. Both cases end as
                    // null, so the single null check below covers every decode failure.
                    val data = try {
                        gson.fromJson(response as? String, SmartTraining::class.java)
                    } catch (err: Exception) {
                        null
                    }

                    if (data != null) {
                        onResponseReceivedListener.onResponseReceived(data, null)
                    }
                    else {
                        // A failed decode becomes a RestError with a null first argument and the
                        // localized common_error text, so the caller never receives a null plan
                        // without an error.
                        onResponseReceivedListener.onResponseReceived(
                            null,
                            RestError(
                                null,
                                JOINApplication.appContext.getString(R.string.common_error)
                            )
                        )
                    }
                }
            }
        )
    }

    /**
     * Replaces the feedback entry addressed by id.value. This is the only feedback write that uses
     * postJson, and the only one that decodes the reply into a FeedbackItem instead of dropping
     * it.
     */
    override fun updateFeedback(
        id: FeedbackId,
        activityId: Int?,
        status: FeedbackItem.Status?,
        date: String,
        rpe: Rpe?,
        duration: Duration,
        normalizedPower: Int?,
        speed: Speed?,
        averageHeartRate: Int?,
        meanMaximalPower20Min: Int?,
        meanMaximalHeartRate20Min: Int?,
        sportType: SportType?,
        rideType: RideType?,
        isForPlannedActivity: Boolean?,
        onResponseReceivedListener: OnResponseReceivedListener
    ) {
        val path = "/v2/trainingAdvice/feedback/${id.value}"
        // status and rpe are always put into the map, holding null values when absent. Each field
        // added with ?.let further down is left out of the map entirely when it is null.
        val data = mutableMapOf<String, Any?>().apply {
            put("id", id.value)
            put("date", date)
            put("status", status?.value)
            put("rpe", rpe?.value)
            // The duration is sent as whole seconds truncated to Int. For example, 1 h 30 min 45.9
            // s gives 3600 + 1800 + 45 = 5445.
            put("duration", duration.inWholeSeconds.toInt())
            // A null sportType is sent as the CYCLING label, so the sportType key is always
            // present.
            put("sportType", (sportType ?: SportType.CYCLING).label)
            activityId?.let { put("activityId", it) }
            rideType?.let { put("rideType", it.value) }
            normalizedPower?.let { put("normalizedPower", it) }
            // Speed is unwrapped to metres per second and sent under the normalizedSpeedMps key.
            speed?.let { put("normalizedSpeedMps", it.metersPerSecond) }
            averageHeartRate?.let { put("averageHeartRate", it) }
            meanMaximalPower20Min?.let { put("meanMaximalPower20Min", it) }
            meanMaximalHeartRate20Min?.let { put("meanMaximalHeartRate20Min", it) }
            isForPlannedActivity?.let { put("isForPlannedActivity", it) }
        }

        DefaultRestManager.postJson(
            path,
            data,
            object : OnResponseReceivedListener {
                override fun onResponseReceived(response: Any?, error: RestError?) {
                    if (error != null) {
                        onResponseReceivedListener.onResponseReceived(null, error)
                        return
                    }

                    val gson = GsonHelper.buildDeserializerGson()
                    val result = try {
                        gson.fromJson(response as? String, FeedbackItem::class.java)
                    } catch (err: Exception) {
                        null
                    }

                    // A decode failure is not mapped to an error here. The caller then receives a
                    // null result with a null error, the same pair it would get from a successful
                    // call with an unreadable body.
                    onResponseReceivedListener.onResponseReceived(result, null)
                }
            }
        )
    }

    /**
     * Sends the date and the sport label. The new workout is not returned, because the adapter
     * hands the caller only the error.
     */
    override fun shuffleWorkout(
        date: String,
        sportType: SportType,
        onResponseReceivedListener: OnResponseReceivedListener
    ) {
        val data = mapOf(
            "date" to date,
            "sportType" to sportType.label
        )

        DefaultRestManager.enqueueRequest(
            "/v2/trainingAdvice/workouts/shuffle",
            data,
            object : OnResponseReceivedListener {
                override fun onResponseReceived(response: Any?, error: RestError?) {
                    onResponseReceivedListener.onResponseReceived(null, error)
                }
            }
        )
    }

    override fun getTrainingFeedbackWorkoutScore(
        feedbackId: FeedbackId,
        onResponseReceivedListener: OnResponseReceivedListener
    ) {
        // Formatting with Locale.US keeps the %d digits ASCII on devices whose default locale uses
        // other numerals. For example, id 42 gives /v3/trainingFeedback/42/workoutScore, the only
        // v3 path in this class.
        val path = "/v3/trainingFeedback/%d/workoutScore".format(Locale.US, 
            feedbackId.value
        )

        DefaultRestManager.enqueueSimpleRequest(
            path,
            object : OnResponseReceivedListener {
                override fun onResponseReceived(response: Any?, error: RestError?) {
                    if (error != null) {
                        onResponseReceivedListener.onResponseReceived(null, error)
                        return
                    }

                    val gson = GsonHelper.buildDeserializerGson()
                    val output = try {
                        gson.fromJson(response as? String, LegacyWorkoutScoreAnalysis::class.java)
                    } catch (err: Exception) {
                        null
                    }

                    // A decoded LegacyWorkoutScoreAnalysis is delivered. Any decode failure is
                    // reported with the common_error RestError, as in getSmartTrainingPlan.
                    if (output != null) {
                        onResponseReceivedListener.onResponseReceived(output, null)
                    }
                    else {
                        onResponseReceivedListener.onResponseReceived(
                            null,
                            RestError(
                                null,
                                JOINApplication.appContext.getString(R.string.common_error)
                            )
                        )
                    }
                }
            }
        )
    }

    /**
     * Records a planned workout as done. The status DONE and isForPlannedActivity = true are
     * fixed. It posts to the feedback collection path without an id, unlike updateFeedback, and
     * drops the response.
     */
    override fun setFinishedFeedback(
        date: String,
        rpe: Rpe?,
        duration: Duration,
        normalizedPower: Int?,
        speed: Speed?,
        averageHeartRate: Int?,
        meanMaximalPower20Min: Int?,
        meanMaximalHeartRate20Min: Int?,
        sportType: SportType?,
        onResponseReceivedListener: OnResponseReceivedListener
    ) {
        val payload = mutableMapOf<String, Any?>().apply {
            put("status", FeedbackItem.Status.DONE.value)
            put("rpe", rpe?.value)
            put("date", date)
            // This uses the same seconds truncation and CYCLING default as updateFeedback. Here,
            // too, a null rpe stays in the map as a null value.
            put("duration", duration.inWholeSeconds.toInt())
            put("isForPlannedActivity", true)
            put("sportType", (sportType ?: SportType.CYCLING).label)
            normalizedPower?.let { put("normalizedPower", it) }
            speed?.let { put("normalizedSpeedMps", it.metersPerSecond) }
            averageHeartRate?.let { put("averageHeartRate", it) }
            meanMaximalPower20Min?.let { put("meanMaximalPower20Min", it) }
            meanMaximalHeartRate20Min?.let { put("meanMaximalHeartRate20Min", it) }
        }

        DefaultRestManager.enqueueRequest(
            "/v2/trainingAdvice/feedback",
            payload,
            object : OnResponseReceivedListener {
                override fun onResponseReceived(response: Any?, error: RestError?) {
                    onResponseReceivedListener.onResponseReceived(null, error)
                }
            }
        )
    }

    /**
     * importanceFactor is sent as its code. The duration Int is passed through unchanged, with no
     * unit conversion, unlike the Duration parameters of the feedback methods. Only the error is
     * returned to the caller.
     */
    fun createQuickRide(
        date: String,
        rpe: Rpe,
        importanceFactor: QuickRide.ImportanceFactor,
        duration: Int,
        onResponseReceivedListener: OnResponseReceivedListener
    ) {
        val payload = mutableMapOf<String, Any?>(
            "date" to date,
            "rpe" to rpe.value,
            "importance" to importanceFactor.code,
            "duration" to duration
        )

        DefaultRestManager.enqueueRequest(
            "/v2/trainingAdvice/quickRide",
            payload,
            object : OnResponseReceivedListener {
                override fun onResponseReceived(response: Any?, error: RestError?) {
                    onResponseReceivedListener.onResponseReceived(null, error)
                }
            }
        )
    }

    /**
     * The quick ride is chosen by the id in the path, and only the error is returned.
     */
    fun deleteQuickRide(quickRideId: Int, onResponseReceivedListener: OnResponseReceivedListener) {
        val path = "/v2/trainingAdvice/quickRide/$quickRideId"
        DefaultRestManager.delete(path, object : OnResponseReceivedListener {
            override fun onResponseReceived(response: Any?, error: RestError?) {
                onResponseReceivedListener.onResponseReceived(null, error)
            }
        })
    }

    /**
     * Sends the same fields as createQuickRide except the date, because the ride is identified by
     * quickRideId in the path. DefaultRestManager.put carries the change.
     */
    fun updateQuickRide(
        quickRideId: Int,
        rpe: Rpe,
        importanceFactor: QuickRide.ImportanceFactor,
        duration: Int,
        onResponseReceivedListener: OnResponseReceivedListener
    ) {
        val path = "/v2/trainingAdvice/quickRide/$quickRideId"
        val payload = mutableMapOf<String, Any?>(
            "rpe" to rpe.value,
            "importance" to importanceFactor.code,
            "duration" to duration
        )

        DefaultRestManager.put(path, payload, object : OnResponseReceivedListener {
            override fun onResponseReceived(response: Any?, error: RestError?) {
                onResponseReceivedListener.onResponseReceived(null, error)
            }
        })
    }

    fun deleteSelectedPerformanceTest(date: String, onResponseReceivedListener: OnResponseReceivedListener) {
        // %s inserts the date into the query unchanged, so the server receives exactly the
        // caller's string.
        val path = "/v2/trainingAdvice/performanceTest?date=%s".format(
            date
        )
        DefaultRestManager.delete(
            path,
            object : OnResponseReceivedListener {
                override fun onResponseReceived(response: Any?, error: RestError?) {
                    onResponseReceivedListener.onResponseReceived(null, error)
                }
            }
        )
    }

    /**
     * Sends the same payload as setGoal to a different endpoint. It returns a decoded
     * SmartTrainingPhasesOverview through deliverPhasesOverview, whereas setGoal returns only the
     * error.
     */
    fun calculatePlanPhases(
        id: GoalId?,
        eventGoalId: Int?,
        date: String?,
        numDays: Int?,
        distance: Int?,
        elevation: Int?,
        onResponseReceivedListener: OnResponseReceivedListener
    ) {
        // date is always put, possibly as a null value. The other fields are added only when
        // non-null, and a GoalId is sent as its raw value.
        val data = mutableMapOf<String, Any?>().apply {
            put("date", date)
            numDays?.let { put("numDays", it) }
            id?.let { put("goalId", it.value) }
            eventGoalId?.let { put("eventGoalId", it) }
            distance?.let { put("distance", it) }
            elevation?.let { put("elevation", it) }
        }

        DefaultRestManager.enqueueRequest(
            "/v2/trainingAdvice/calculatePlanPhases",
            data,
            object : OnResponseReceivedListener {
                override fun onResponseReceived(response: Any?, error: RestError?) {
                    // Decoding and error mapping are delegated so that this method and
                    // getCurrentPlanPhases report results the same way.
                    deliverPhasesOverview(response, error, onResponseReceivedListener)
                }
            }
        )
    }

    /**
     * Takes no input beyond the listener. The reply goes through the same decode step and
     * common_error mapping as calculatePlanPhases.
     */
    fun getCurrentPlanPhases(onResponseReceivedListener: OnResponseReceivedListener) {
        DefaultRestManager.enqueueSimpleRequest(
            "/v2/trainingAdvice/currentPlanPhases",
            object : OnResponseReceivedListener {
                override fun onResponseReceived(response: Any?, error: RestError?) {
                    deliverPhasesOverview(response, error, onResponseReceivedListener)
                }
            }
        )
    }

    fun getGoalsSuggestions(onResponseReceivedListener: OnResponseReceivedListener) {
        // The string has no format specifiers, so format() returns it unchanged.
        val path = "/v2/trainingAdvice/goalSuggestion".format()

        DefaultRestManager.enqueueSimpleRequest(
            path,
            object : OnResponseReceivedListener {
                override fun onResponseReceived(response: Any?, error: RestError?) {
                    if (error != null) {
                        onResponseReceivedListener.onResponseReceived(null, error)
                        return
                    }

                    // The body is first parsed into a JSONObject and then re-serialized for Gson.
                    // If this parse fails, payload is null, payload.toString() gives the text
                    // null, and Gson decodes that to null, so the generic error is reported.
                    val payload = try {
                        JSONObject(response as? String)
                    } catch (exception: Exception) {
                        null
                    }

                    val gson = GsonHelper.buildDeserializerGson()
                    // A failed parse yields null, which is reported as the generic error
                    val suggestions: Any? = try {
                        gson.fromJson(payload.toString(), GoalsSuggestions::class.java)
                    } catch (exception: Exception) {
                        null
                    }

                    if (suggestions != null) {
                        onResponseReceivedListener.onResponseReceived(suggestions, null)
                    }
                    else {
                        onResponseReceivedListener.onResponseReceived(
                            null,
                            RestError(
                                null,
                                JOINApplication.appContext.getString(R.string.common_error)
                            )
                        )
                    }
                }
            }
        )
    }

    /**
     * Unlike getSmartTrainingPlan, a decode failure here reaches the caller as a null status with
     * a null error, not as a RestError.
     */
    fun getSmartTrainingStatus(onResponseReceivedListener: OnResponseReceivedListener) {
        DefaultRestManager.enqueueSimpleRequest(
            "/v2/users/trainingStatus",
            object : OnResponseReceivedListener {
                override fun onResponseReceived(response: Any?, error: RestError?) {
                    if (error != null) {
                        onResponseReceivedListener.onResponseReceived(null, error)
                        return
                    }

                    val gson = GsonHelper.buildDeserializerGson()
                    val data = try {
                        gson.fromJson(response as? String, SmartTrainingStatus::class.java)
                    } catch (err: Exception) {
                        null
                    }

                    onResponseReceivedListener.onResponseReceived(data, null)
                }
            }
        )
    }

    /**
     * Uses the same id path as deleteFeedback and updateFeedback. A decode failure is delivered as
     * a null FeedbackItem with no error.
     */
    fun getTrainingFeedback(id: FeedbackId, onResponseReceivedListener: OnResponseReceivedListener) {
        val path = "/v2/trainingAdvice/feedback/${id.value}"

        DefaultRestManager.enqueueSimpleRequest(
            path,
            object : OnResponseReceivedListener {
                override fun onResponseReceived(response: Any?, error: RestError?) {
                    if (error != null) {
                        onResponseReceivedListener.onResponseReceived(null, error)
                        return
                    }

                    val gson = GsonHelper.buildDeserializerGson()
                    val data = try {
                        gson.fromJson(response as? String, FeedbackItem::class.java)
                    } catch (err: Exception) {
                        null
                    }

                    onResponseReceivedListener.onResponseReceived(data, null)
                }
            }
        )
    }

    /**
     * Sends a null body. The caller gets only the error, and resumeTrainingPlan undoes this
     * through the unpause endpoint.
     */
    fun pauseTrainingPlan(onResponseReceivedListener: OnResponseReceivedListener) {
        DefaultRestManager.enqueueRequest(
            "/v2/trainingAdvice/pause",
            null,
            object : OnResponseReceivedListener {
                override fun onResponseReceived(response: Any?, error: RestError?) {
                    onResponseReceivedListener.onResponseReceived(null, error)
                }
            }
        )
    }

    fun requestAvailability(
        date: String?,
        onResponseReceivedListener: OnResponseReceivedListener
    ) {
        // With a null date the query string is left off entirely, not sent empty.
        val path = "/v2/trainingAdvice/availability" +
                (date?.let { "?date=$it" } ?: "")

        DefaultRestManager.enqueueSimpleRequest(
            path,
            object : OnResponseReceivedListener {
                override fun onResponseReceived(response: Any?, error: RestError?) {
                    if (error != null) {
                        onResponseReceivedListener.onResponseReceived(null, error)
                        return
                    }

                    // Any failure to build the JSONObject, including a non-String response, ends
                    // as null and is reported with the common_error RestError below.
                    val payload = try {
                        JSONObject(response as? String)
                    } catch (e: Exception) {
                        null
                    }

                    if (payload == null) {
                        onResponseReceivedListener.onResponseReceived(
                            null,
                            RestError(
                                null,
                                JOINApplication.appContext.getString(R.string.common_error)
                            )
                        )
                        return
                    }

                    val gson = GsonHelper.buildDeserializerGson()
                    // The result maps each recognised weekday to the integer stored under its key.
                    // The JSONObject keys are unique, so each WeekDay is written at most once per
                    // key.
                    val availability = HashMap<WeekDay, Int>()
                    // Each top-level key is handed to Gson as JSON text to resolve it to a
                    // WeekDay. A key that Gson does not map to a constant yields null or throws,
                    // and is skipped without any error.
                    payload.keys().forEach { dayName ->
                        val weekDay = try {
                            gson.fromJson(dayName, WeekDay::class.java)
                        } catch (e: Exception) {
                            null
                        }
                        if (weekDay != null) {
                            // optInt returns 0 when a value cannot be read as an int, so a
                            // recognised day with, for example, the value abc is stored as 0
                            // rather than dropped.
                            availability[weekDay] = payload.optInt(dayName)
                        }
                    }

                    onResponseReceivedListener.onResponseReceived(availability, null)
                }
            }
        )
    }

    /**
     * Fetches the current goal and delivers it only if it decodes and passes the hasIdAndType
     * check.
     */
    fun requestGoal(onResponseReceivedListener: OnResponseReceivedListener) {
        DefaultRestManager.enqueueSimpleRequest(
            "/v2/trainingAdvice/goal",
            object : OnResponseReceivedListener {
                override fun onResponseReceived(response: Any?, error: RestError?) {
                    // A transport error is passed on as is. Otherwise the outcome depends only on
                    // whether response parses into a Goal, and any failure is reported with the
                    // generic message.
                    if (error != null) {
                        onResponseReceivedListener.onResponseReceived(null, error)
                        return
                    }
                    val gson = GsonHelper.buildDeserializerGson()
                    val goal = try {
                        gson.fromJson(response as? String, Goal::class.java)
                    } catch (e: Exception) {
                        null
                    }

                    // A Goal that parses is still rejected unless hasIdAndType() returns true. In
                    // that case it is reported with the same common_error RestError as a parse
                    // failure.
                    if (goal != null && goal.hasIdAndType()) {
                        onResponseReceivedListener.onResponseReceived(goal, null)
                    }
                    else {
                        onResponseReceivedListener.onResponseReceived(
                            null,
                            RestError(
                                null,
                                JOINApplication.appContext.getString(R.string.common_error)
                            )
                        )
                    }
                }
            }
        )
    }

    /**
     * Sends a null body to the unpause endpoint, the counterpart of pauseTrainingPlan. Only the
     * error is returned.
     */
    fun resumeTrainingPlan(onResponseReceivedListener: OnResponseReceivedListener) {
        DefaultRestManager.enqueueRequest(
            "/v2/trainingAdvice/unpause",
            null,
            object : OnResponseReceivedListener {
                override fun onResponseReceived(response: Any?, error: RestError?) {
                    onResponseReceivedListener.onResponseReceived(null, error)
                }
            }
        )
    }

    fun revertToSuggestedWorkout(date: String, onResponseReceivedListener: OnResponseReceivedListener) {
        // %s puts the date into the query unchanged. The body is an empty map here, whereas pause
        // and unpause pass null.
        val path = "/v2/trainingAdvice/resetPlanOnDate?date=%s"
            .format(date)

        DefaultRestManager.enqueueRequest(
            path,
            emptyMap<String, Any?>(),
            object : OnResponseReceivedListener {
                override fun onResponseReceived(response: Any?, error: RestError?) {
                    onResponseReceivedListener.onResponseReceived(null, error)
                }
            }
        )
    }

    fun setAvailability(
        availability: HashMap<WeekDay, Int>,
        date: String?,
        withCheck: Boolean,
        onResponseReceivedListener: OnResponseReceivedListener
    ) {
        // When withCheck is true the path ends in ?withCheck=true. When it is false the parameter
        // is left out rather than sent as false.
        val path = "/v2/trainingAdvice/setAvailability" +
                (if (withCheck) "?withCheck=$withCheck" else "")

        // Each entry becomes a key named by weekDay.dayName with its minute count as the value.
        // For example, one day set to 45 produces one key holding 45, and the date key is added
        // only when date is non-null.
        val data = mutableMapOf<String, Any?>().apply {
            availability.forEach { (weekDay, durationMinutes) ->
                put(weekDay.dayName, durationMinutes)
            }
            date?.let { put("date", it) }
        }

        DefaultRestManager.enqueueRequest(
            path,
            data,
            object : OnResponseReceivedListener {
                override fun onResponseReceived(response: Any?, error: RestError?) {
                    if (error != null) {
                        onResponseReceivedListener.onResponseReceived(null, error)
                        return
                    }

                    val payload = try {
                        JSONObject(response as? String)
                    } catch (e: Exception) {
                        null
                    }

                    if (payload == null) {
                        onResponseReceivedListener.onResponseReceived(
                            null,
                            RestError(
                                null,
                                JOINApplication.appContext.getString(R.string.common_error)
                            )
                        )
                        return
                    }

                    // status is the first AvailabilityStatus whose code equals the response's
                    // status string, or null when no constant matches.
                    val status = enumValues<AvailabilityStatus>().firstOrNull {
                        it.code == payload.getString("status")
                    }
                    // durationToAddMinimum is optional. When it is missing or not an int, getInt
                    // throws, and null is delivered in its place.
                    val durationToAdd = try {
                        payload.getInt("durationToAddMinimum")
                    } catch (e: Exception) {
                        null
                    }

                    // The caller receives a Pair of the nullable status and the nullable minimum
                    // duration as the response object.
                    onResponseReceivedListener.onResponseReceived(Pair(status, durationToAdd), null)
                }
            }
        )
    }

    /**
     * Records an activity that differs from the plan. The status is fixed to DIFFERENT, with the
     * same seconds truncation and CYCLING default as the other feedback writes. It has no activity
     * id and no 20-minute peak fields, and the response is dropped.
     */
    fun setDifferentFeedback(
        date: String,
        rpe: Rpe?,
        duration: Duration,
        normalizedPower: Int?,
        averageHeartRate: Int?,
        speed: Speed?,
        sportType: SportType?,
        rideType: RideType?,
        isForPlannedActivity: Boolean?,
        onResponseReceivedListener: OnResponseReceivedListener
    ) {
        val data = mutableMapOf<String, Any?>().apply {
            put("status", FeedbackItem.Status.DIFFERENT.value)
            put("rpe", rpe?.value)
            put("duration", duration.inWholeSeconds.toInt())
            put("sportType", (sportType ?: SportType.CYCLING).label)
            rideType?.let { put("rideType", it.value) }
            averageHeartRate?.let { put("averageHeartRate", it) }
            normalizedPower?.let { put("normalizedPower", it) }
            speed?.let { put("normalizedSpeedMps", it.metersPerSecond) }
            isForPlannedActivity?.let { put("isForPlannedActivity", it) }
            put("date", date)
        }

        DefaultRestManager.enqueueRequest(
            "/v2/trainingAdvice/feedback",
            data,
            object : OnResponseReceivedListener {
                override fun onResponseReceived(response: Any?, error: RestError?) {
                    onResponseReceivedListener.onResponseReceived(null, error)
                }
            }
        )
    }

    /**
     * Builds exactly the same payload as calculatePlanPhases but posts it to setGoal. It returns
     * only the error, so callers fetch the phases separately.
     */
    fun setGoal(
        id: GoalId?,
        eventGoalId: Int?,
        date: String?,
        numDays: Int?,
        distance: Int?,
        elevation: Int?,
        onResponseReceivedListener: OnResponseReceivedListener
    ) {
        val data = mutableMapOf<String, Any?>().apply {
            put("date", date)
            numDays?.let { put("numDays", it) }
            id?.let { put("goalId", it.value) }
            eventGoalId?.let { put("eventGoalId", it) }
            distance?.let { put("distance", it) }
            elevation?.let { put("elevation", it) }
        }

        DefaultRestManager.enqueueRequest(
            "/v2/trainingAdvice/setGoal",
            data,
            object : OnResponseReceivedListener {
                override fun onResponseReceived(response: Any?, error: RestError?) {
                    onResponseReceivedListener.onResponseReceived(null, error)
                }
            }
        )
    }

    /**
     * Marks the day as skipped. It sends only the SKIPPED status, the reason's key and the date,
     * and returns only the error.
     */
    fun setOtherFeedback(
        date: String,
        reasonType: FeedbackItem.SkipReason,
        onResponseReceivedListener: OnResponseReceivedListener
    ) {
        val data = mutableMapOf<String, Any?>().apply {
            put("status", FeedbackItem.Status.SKIPPED.value)
            put("reason", reasonType.key)
            put("date", date)
        }

        DefaultRestManager.enqueueRequest(
            "/v2/trainingAdvice/feedback",
            data,
            object : OnResponseReceivedListener {
                override fun onResponseReceived(response: Any?, error: RestError?) {
                    onResponseReceivedListener.onResponseReceived(null, error)
                }
            }
        )
    }

    /**
     * Sends the date in the request body. deleteSelectedPerformanceTest, by contrast, passes the
     * date in the query of the same path.
     */
    fun setPerformanceTest(
        date: String,
        onResponseReceivedListener: OnResponseReceivedListener
    ) {
        val payload = mutableMapOf<String, Any?>("date" to date)

        DefaultRestManager.enqueueRequest(
            "/v2/trainingAdvice/performanceTest",
            payload,
            object : OnResponseReceivedListener {
                override fun onResponseReceived(response: Any?, error: RestError?) {
                    onResponseReceivedListener.onResponseReceived(null, error)
                }
            }
        )
    }

    /**
     * Passes a transport error through unchanged. Otherwise it decodes a
     * SmartTrainingPhasesOverview and turns a failed decode into the common_error RestError, so
     * listeners of both phase methods never receive a null result with a null error.
     */
    private fun deliverPhasesOverview(
        response: Any?,
        error: RestError?,
        listener: OnResponseReceivedListener
    ) {
        if (error != null) {
            listener.onResponseReceived(null, error)
            return
        }

        val gson = GsonHelper.buildDeserializerGson()
        val data = try {
            gson.fromJson(response as? String, SmartTrainingPhasesOverview::class.java)
        } catch (err: Exception) {
            null
        }

        if (data != null) {
            listener.onResponseReceived(data, null)
        }
        else {
            listener.onResponseReceived(
                null,
                RestError(
                    null,
                    JOINApplication.appContext.getString(R.string.common_error)
                )
            )
        }
    }

    companion object
}
