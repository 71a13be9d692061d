/*
 * Declares the smart-training calls a provider must offer: reading the plan for a date, shuffling
 * a workout, and creating, updating, scoring or deleting feedback. Every method returns nothing
 * and reports through the listener passed in.
 */
package cc.join.join_cycling.classes.managers.dataProviders

import cc.join.FeedbackId
import cc.join.Rpe
import cc.join.Speed
import cc.join.SportType
import cc.join.features.base.OnResponseReceivedListener
import cc.join.join_cycling.classes.enums.RideType
import cc.join.join_cycling.classes.models.smartTraining.FeedbackItem
import kotlin.time.Duration

interface SmartTrainingDataProvider
{
    fun deleteFeedback(id: FeedbackId, onResponseReceivedListener: OnResponseReceivedListener)

    fun getSmartTrainingPlan(date: String, onResponseReceivedListener: OnResponseReceivedListener)

    // Targets an existing feedback by id. Only date and duration are required; every other
    // measurement and attribute is nullable.
    fun updateFeedback(id: FeedbackId,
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
                       onResponseReceivedListener: OnResponseReceivedListener)

    fun shuffleWorkout(date: String, sportType: SportType, onResponseReceivedListener: OnResponseReceivedListener)

    fun getTrainingFeedbackWorkoutScore(feedbackId: FeedbackId, onResponseReceivedListener: OnResponseReceivedListener)

    // Takes no feedback id and is keyed by date alone. It lacks the activityId, status, rideType
    // and isForPlannedActivity that updateFeedback accepts.
    fun setFinishedFeedback(date: String,
                            rpe: Rpe?,
                            duration: Duration,
                            normalizedPower: Int?,
                            speed: Speed?,
                            averageHeartRate: Int?,
                            meanMaximalPower20Min: Int?,
                            meanMaximalHeartRate20Min: Int?,
                            sportType: SportType?,
                            onResponseReceivedListener: OnResponseReceivedListener)
}
