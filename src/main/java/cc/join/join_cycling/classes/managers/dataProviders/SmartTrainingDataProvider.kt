package cc.join.join_cycling.classes.managers.dataProviders

import cc.join.FeedbackId
import cc.join.Rpe
import cc.join.Speed
import cc.join.SportType
import cc.join.features.base.OnResponseReceivedListener
import cc.join.join_cycling.classes.enums.RideType
import cc.join.join_cycling.classes.models.smartTraining.FeedbackItem

interface SmartTrainingDataProvider
{
    fun getFeedback(feedbackId: FeedbackId, listener: OnResponseReceivedListener)

    fun getFeedbackList(user: String, listener: OnResponseReceivedListener)

    // Overrides inherit the defaults for cadence and calories and cannot redeclare them. Because
    // later parameters have no defaults, omitting cadence or calories forces named arguments for
    // sport, bikeType, isTrainerSession and listener.
    fun updateFeedback(feedbackId: FeedbackId,
                       duration: Int?,
                       status: FeedbackItem.Status?,
                       comment: String,
                       pse: Rpe?,
                       activityDuration: Long,
                       heartRate: Int?,
                       speed: Speed?,
                       power: Int?,
                       cadence: Int? = null,
                       calories: Int? = null,
                       sport: SportType?,
                       bikeType: RideType?,
                       isTrainerSession: Boolean?,
                       listener: OnResponseReceivedListener)

    fun getSmartTrainings(user: String, sportType: SportType, listener: OnResponseReceivedListener)

    fun deleteFeedback(feedbackId: FeedbackId, listener: OnResponseReceivedListener)

    // Unlike updateFeedback, pse and speed are required here, and the method declares no default
    // arguments.
    fun submitFeedback(activityId: String,
                       pse: Rpe,
                       activityDuration: Long,
                       heartRate: Int?,
                       speed: Speed,
                       power: Int?,
                       cadence: Int?,
                       calories: Int?,
                       sportType: SportType,
                       listener: OnResponseReceivedListener)
}
