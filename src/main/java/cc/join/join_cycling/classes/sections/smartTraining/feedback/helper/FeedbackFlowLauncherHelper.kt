package cc.join.join_cycling.classes.sections.smartTraining.feedback.helper

import android.content.Intent
import cc.join.FeedbackId
import cc.join.FeedbackRideType
import cc.join.FeedbackStatus
import cc.join.backend.services.FeedbackTemplateService
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.classes.enums.RideType
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.models.externalActivities.ExternalActivity
import cc.join.join_cycling.classes.models.smartTraining.FeedbackItem
import cc.join.join_cycling.classes.sections.smartTraining.feedback.containers.externalActivityFeedback.ExternalActivityFeedbackContainerActivity
import cc.join.join_cycling.classes.sections.smartTraining.feedback.containers.regularFeedback.RegularFeedbackContainerActivity
import cc.join.join_cycling.classes.sections.smartTraining.feedback.containers.regularFeedback.RegularFeedbackContainerPresenter
import cc.join.logging.logger

/**
 * Stateless builder of launch intents for the feedback screens. Each intent is handed to the
 * caller through onIntentReady rather than started here.
 */
object FeedbackFlowLauncherHelper {

    /**
     * Only the ordinal of these entries travels in the intent, so reordering them changes what the
     * receiving screen reads.
     */
    enum class LauncherFeature {
        TRAINING_HISTORY,
        SMART_TRAINING
    }

    /**
     * A template with an activity always opens the new-feedback flow, even if it also holds a
     * feedback. If both activity and feedback are null, onIntentReady is never called.
     */
    fun openFeedbackFromTemplate(
        feedbackTemplate: FeedbackTemplateService.FeedbackTemplate,
        onIntentReady: (Intent) -> Unit) {
        // The user is trying to view an existing feedback or fill a new one
        // from Trainning History
        if (feedbackTemplate.activity != null) {
            // The feedback hasn't been created yet, so use ExternalActivity to fill a new feedback
            val externalActivity = toExternalActivity(feedbackTemplate)
            val extras = mapOf("launcherFeatureKey" to LauncherFeature.TRAINING_HISTORY.ordinal)
            onIntentReady(buildLauncherIntent(
                externalActivity,
                ExternalActivityFeedbackContainerActivity::class.java,
                "externalActivityKey",
                extras
            ))
        } else {
            // The feedback has already been created or needs to be edited, so use FeedbackItem
            // to display existing feedback (readonly) or edit a previously created feedback.
            val feedback = feedbackTemplate.feedback
            if (feedback != null) {
                // A null status or SKIPPED falls back to FEEDBACK_FINISHED. The results check
                // reads the template's own results, not the converted item's.
                val containerType = when (feedback.status) {
                    FeedbackStatus.DONE -> {
                        if (feedback.performanceTestResults != null) {
                            RegularFeedbackContainerPresenter.Companion.ContainerType.FEEDBACK_FINISHED_PERFORMANCE_TEST
                        } else {
                            RegularFeedbackContainerPresenter.Companion.ContainerType.FEEDBACK_FINISHED
                        }
                    }
                    FeedbackStatus.DIFFERENT -> RegularFeedbackContainerPresenter.Companion.ContainerType.FEEDBACK_DIFFERENT
                    else -> RegularFeedbackContainerPresenter.Companion.ContainerType.FEEDBACK_FINISHED
                }
                val feedbackItem = toFeedbackItem(feedbackTemplate)
                // A null sportType yields a null entry here, which buildLauncherIntent skips, so
                // the key is then absent from the intent.
                val extras = mapOf(
                    "launcherFeatureKey" to LauncherFeature.TRAINING_HISTORY.ordinal,
                    "containerTypeKey" to containerType.ordinal,
                    "dateKey" to feedback.date,
                    "sportTypeKey" to feedback.sportType?.ordinal,
                    "isEditingKey" to true,
                )
                onIntentReady(buildLauncherIntent(
                    feedbackItem,
                    RegularFeedbackContainerActivity::class.java,
                    "feedbackItemKey",
                    extras
                ))
            }
        }
    }

    /**
     * Returns null only when the template has no activity, which the caller already rules out.
     */
    private fun toExternalActivity(feedbackTemplate: FeedbackTemplateService.FeedbackTemplate): ExternalActivity? {
        val activity = feedbackTemplate.activity ?: return null
        // Convert values from FeedbackTemplate to ExternalActivity
        // to use as an extra in the intent to launch Feedback
        return ExternalActivity(
            id = activity.id,
            localtime = activity.localTime,
            sportType = activity.sportType,
            expectedRpe = activity.expectedRpe,
            isSuggestedForPlannedActivity = activity.isSuggestedForPlannedActivity,
            isEligibleForPlannedActivity = activity.isEligibleForPlannedActivity,
        )
    }

    /**
     * Always builds a non-null PerformanceTestResults, with null fields when the template has no
     * results. Such an item passed to openRegularFeedback with DONE status therefore selects
     * FEEDBACK_FINISHED_PERFORMANCE_TEST.
     */
    private fun toFeedbackItem(feedbackTemplate: FeedbackTemplateService.FeedbackTemplate): FeedbackItem? {
        val feedback = feedbackTemplate.feedback ?: return null
        // Convert values from FeedbackTemplate to FeedbackItem
        // to use as an extra in the intent to launch Feedback
        return FeedbackItem(
            id = FeedbackId(feedback.id),
            activityId = feedback.activityId,
            status = feedback.status?.let(::toItemStatus),
            sportType = feedback.sportType,
            rpe = feedback.rpe,
            heartRate = feedback.averageHeartRate?.value,
            power = feedback.normalizedPower?.wholeWatts,
            durationSeconds = feedback.durationInSeconds,
            rideType = feedback.rideType?.let(::toRideType),
            isEligibleForPlannedActivity = feedback.isEligibleForPlannedActivity,
            isForPlannedActivity = feedback.isForPlannedActivity,
            performanceTestResults = FeedbackItem.PerformanceTestResults(
                max20MinPower = feedback.performanceTestResults?.meanMaximalPower20Min,
                max20MinHeartRate = feedback.performanceTestResults?.meanMaximalHeartRate20Min,
                calculatedThresholdPower = feedback.performanceTestResults?.calculatedThresholdPower,
                calculatedThresholdHeartRate = feedback.performanceTestResults?.calculatedThresholdHeartRate,
            ),
        )
    }

    /**
     * The exhaustive when makes a new FeedbackStatus entry a compile error here until it is
     * mapped.
     */
    private fun toItemStatus(status: FeedbackStatus): FeedbackItem.Status {
        return when (status) {
            FeedbackStatus.DONE -> FeedbackItem.Status.DONE
            FeedbackStatus.DIFFERENT -> FeedbackItem.Status.DIFFERENT
            FeedbackStatus.SKIPPED -> FeedbackItem.Status.SKIPPED
        }
    }

    /**
     * The exhaustive when makes a new FeedbackRideType entry a compile error here until it is
     * mapped.
     */
    private fun toRideType(rideType: FeedbackRideType): RideType {
        return when (rideType) {
            FeedbackRideType.SOLO -> RideType.SOLO
            FeedbackRideType.GROUP -> RideType.GROUP
            FeedbackRideType.RACE -> RideType.RACE
            FeedbackRideType.OTHER -> RideType.OTHER
        }
    }

    /**
     * Open Regular Feedback Flow
     *
     * @param date the date for the feedback.
     * @param feedbackItem  the object containing all the data to launch the form.
     * @param isEditing set the transition type as Editing or Creation;
     * true if you want to start the flow Editing a previously created feedback,
     * false if you want to start the flow Creating a new feedback.
     *
     */
    fun openRegularFeedback(
        date: String,
        feedbackItem: FeedbackItem,
        isEditing: Boolean,
        onIntentReady: (Intent) -> Unit,
    ) {
        // Both statuses and enums are sent by ordinal, so the receiver must decode them against
        // the same enum order.
        val containerType = when (feedbackItem.status) {
            FeedbackItem.Status.DONE -> {
                if (feedbackItem.performanceTestResults != null) {
                    RegularFeedbackContainerPresenter.Companion.ContainerType.FEEDBACK_FINISHED_PERFORMANCE_TEST
                } else {
                    RegularFeedbackContainerPresenter.Companion.ContainerType.FEEDBACK_FINISHED
                }
            }
            FeedbackItem.Status.DIFFERENT -> RegularFeedbackContainerPresenter.Companion.ContainerType.FEEDBACK_DIFFERENT
            else -> RegularFeedbackContainerPresenter.Companion.ContainerType.FEEDBACK_FINISHED
        }
        val extras = mapOf(
            "launcherFeatureKey" to LauncherFeature.SMART_TRAINING.ordinal,
            "containerTypeKey" to containerType.ordinal,
            "dateKey" to date,
            "sportTypeKey" to feedbackItem.sportType?.ordinal,
            "isEditingKey" to isEditing,
        )

        onIntentReady(buildLauncherIntent(
            feedbackItem,
            RegularFeedbackContainerActivity::class.java,
            "feedbackItemKey",
            extras
        ))
    }

    /**
     * Open External Activity Feedback to create new feedback
     *
     * @param externalActivity the object containing all the data to launch the Feedback Flow.
     */
    fun openExternalActivityFeedback(
        externalActivity: ExternalActivity,
        onIntentReady: (Intent) -> Unit,
    ) {
        val extras = mapOf("launcherFeatureKey" to LauncherFeature.SMART_TRAINING.ordinal)
        onIntentReady(buildLauncherIntent(
            externalActivity,
            ExternalActivityFeedbackContainerActivity::class.java,
            "externalActivityKey",
            extras
        ))
    }

    private fun buildLauncherIntent(
        data: Any?,
        feedbackActivity: Class<*>?,
        extraName: String?,
        extras: Map<String, Any?>
    ): Intent {
        // Serialize the data as JSON to pass it inside the Intent.
        val gson = GsonHelper.buildSerializerGson()
        var json: String? = null
        // On a serialization failure the error is only logged. The intent is still built, with a
        // null JSON extra.
        try {
            json = gson.toJson(data)
        } catch (ex: Exception) {
            logger.logErrorWithThrowable(
                "FeedbackFlowLauncherHelper",
                ex,
                "Could not serialize data of type " + data?.javaClass + ": " + data
            )
        }
        // The application context is used, so building the intent needs no Activity from the
        // caller.
        val launcherIntent = Intent(JOINApplication.appContext, feedbackActivity)
        launcherIntent.putExtra(extraName, json)

        // Add the extra values
        for ((key, value) in extras) {
            // Only String, Int and Boolean values are copied. Nulls and any other type are dropped
            // without a log.
            when (value) {
                is String -> launcherIntent.putExtra(key, value)
                is Int -> launcherIntent.putExtra(key, value)
                is Boolean -> launcherIntent.putExtra(key, value)
            }
        }
        return launcherIntent
    }
}
