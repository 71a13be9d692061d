/*
 * Fetches workout details, category overviews and paged category workout lists, and starts workout
 * exports, through three backend services, handing every result to an OnResponseReceivedListener.
 * Each public method launches a coroutine on the background scope, gets an ApiResponse from a
 * service call there, then switches to the main context before calling the listener. Results are
 * reported the same way everywhere: Success passes the data with a null error, Failure passes a
 * RestError with the server message or a localized generic text, and Exception passes only the
 * generic text. Private mappers turn the API models into app models before delivery.
 */
package cc.join.join_cycling.classes.managers.dataProviders

import cc.join.SportType
import cc.join.Workout
import cc.join.WorkoutBlock
import cc.join.WorkoutCategoryId
import cc.join.WorkoutId
import cc.join.WorkoutInterval
import cc.join.WorkoutOverview
import cc.join.backend.ApiResponse
import cc.join.backend.services.WorkoutCategoryService
import cc.join.backend.services.WorkoutExportService
import cc.join.backend.services.WorkoutsServiceV2
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.models.workouts.WorkoutsCategoryOverview
import cc.join.toCadence
import cc.join.toHeartRate
import cc.join.toPower
import java.util.Locale
import kotlin.coroutines.CoroutineContext
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Both coroutine contexts are constructor parameters with Default and Main as defaults, so a
 * caller can supply other dispatchers.
 */
class WorkoutsDataProvider(
    private val workoutsServiceV2: WorkoutsServiceV2,
    private val workoutCategoryService: WorkoutCategoryService,
    private val workoutExportService: WorkoutExportService,
    private val coroutineContext: CoroutineContext = Dispatchers.Default,
    private val mainCoroutineContext: CoroutineContext = Dispatchers.Main
) {

    /**
     * Every public method launches its work in this scope, which runs on the background context
     * given to the constructor.
     */
    private val scope = CoroutineScope(coroutineContext)

    /**
     * Lazy, so the string resource is read from the application instance on first use, which is
     * the first error reported; JOINApplication.instance must be set by then.
     */
    private val genericMessage by lazy {
        JOINApplication.instance.getString(R.string.generic_error_message)
    }

    /**
     * When send is true, sendFit is called; otherwise, exportFit is called. Either result is an
     * ApiResponse of Unit that handleResponse delivers on the main context.
     */
    fun exportWorkoutToFit(send: Boolean, id: WorkoutId, listener: OnResponseReceivedListener) {
        scope.launch {
            val response = if (send) {
                workoutExportService.sendFit(id)
            } else {
                workoutExportService.exportFit(id)
            }

            handleResponse(listener, response)
        }
    }

    /**
     * Follows the same send or export choice as the FIT variant, using the Garmin pair of service
     * calls.
     */
    fun exportWorkoutToGarmin(send: Boolean, id: WorkoutId, listener: OnResponseReceivedListener) {
        scope.launch {
            val response = if (send) {
                workoutExportService.sendGarmin(id)
            } else {
                workoutExportService.exportGarmin(id)
            }

            handleResponse(listener, response)
        }
    }

    /**
     * Follows the same send or export choice, using the TrainingPeaks pair of service calls.
     */
    fun exportWorkoutToTrainingPeaks(send: Boolean, id: WorkoutId, listener: OnResponseReceivedListener) {
        scope.launch {
            val response = if (send) {
                workoutExportService.sendTrainingPeaks(id)
            } else {
                workoutExportService.exportTrainingPeaks(id)
            }
            handleResponse(listener, response)
        }
    }

    /**
     * Follows the same send or export choice, using the Wahoo pair of service calls.
     */
    fun exportWorkoutToWahoo(send: Boolean, id: WorkoutId, listener: OnResponseReceivedListener) {
        scope.launch {
            val response = if (send) {
                workoutExportService.sendWahoo(id)
            } else {
                workoutExportService.exportWahoo(id)
            }

            handleResponse(listener, response)
        }
    }

    /**
     * Zwift has only the export call, so there is no send flag.
     */
    fun exportWorkoutToZwift(id: WorkoutId, listener: OnResponseReceivedListener) {
        scope.launch {
            handleResponse(listener, workoutExportService.exportZwift(id))
        }
    }

    fun getWorkoutDetail(
        id: WorkoutId,
        listener: OnResponseReceivedListener
    ) {
        scope.launch {
            // Only the language code of the default locale is sent, such as "en" for an English
            // locale, not the full tag.
            val locale = Locale.getDefault().language

            val response = workoutsServiceV2.getWorkout(id, locale)

            // The listener is always called on the main context, whatever the outcome.
            withContext(mainCoroutineContext) {
                when (response) {
                    is ApiResponse.Success -> {
                        val workout = mapWorkout(
                            workout = response.data
                        )
                        // The first argument is the mapped Workout, not the API model.
                        listener.onResponse(workout, null
                        )
                    }
                    is ApiResponse.Failure -> {
                        // Falls back to the generic text when the server gave no message.
                        listener.onResponse(null, errorResponse = RestError(
                            null,
                            error = response.errorMessage ?: genericMessage
                        ))
                    }
                    is ApiResponse.Exception -> {
                        // Exception details are dropped; the listener sees only the generic text.
                        listener.onResponse(null, errorResponse = RestError(
                            null,
                            error = genericMessage
                        ))
                    }
                }
            }
        }
    }

    fun getWorkoutsCategoryOverview(id: WorkoutCategoryId, listener: OnResponseReceivedListener) {
        scope.launch {
            val language = Locale.getDefault().language
            // The sport type is fixed to CYCLING. Here the argument order is id, language, sport,
            // while getWorkoutsForCategory passes id, sport, language, page.
            val response = workoutCategoryService.getCategoryOverview(id, language, SportType.CYCLING)

            withContext(mainCoroutineContext) {
                when (response) {
                    is ApiResponse.Success -> {
                        val data = mapCategoryOverview(response.data)
                        listener.onResponse(data, null)
                    }
                    is ApiResponse.Failure -> {
                        listener.onResponse(null, errorResponse = RestError(
                            null,
                            error = response.errorMessage ?: genericMessage
                        ))
                    }
                    is ApiResponse.Exception -> {
                        listener.onResponse(null, errorResponse = RestError(
                            null,
                            error = genericMessage
                        ))
                    }
                }
            }
        }
    }


    /**
     * page is forwarded to the service unchanged, with no range check here.
     */
    fun getWorkoutsForCategory(id: WorkoutCategoryId, page: Int, listener: OnResponseReceivedListener) {
        scope.launch {
            val language = Locale.getDefault().language

            val response = workoutCategoryService.getWorkoutsForCategory(id, SportType.CYCLING, language, page)

            withContext(mainCoroutineContext) {
                when (response) {
                    is ApiResponse.Success -> {
                        // The data is a Pair of the total count and this page's mapped overviews.
                        // For example, a total of 42 with one page of results gives (42,
                        // thatPage), so the listener must unpack a Pair.
                        listener.onResponse(response.data.total to mapOverviews(response.data), null)
                    }
                    is ApiResponse.Failure -> {
                        listener.onResponse(null, errorResponse = RestError(
                            null,
                            error = response.errorMessage ?: genericMessage
                        ))
                    }
                    is ApiResponse.Exception -> {
                        listener.onResponse(null, errorResponse = RestError(
                            null,
                            error = genericMessage
                        ))
                    }
                }
            }
        }

    }

    // Reports an export result to the listener on the main context.
    private suspend fun handleResponse(listener: OnResponseReceivedListener, response: ApiResponse<Unit>) {
        withContext(mainCoroutineContext) {
            // On success the data passed is the Unit from the export call, so listeners can only
            // tell success by the null error.
            when (response) {
                is ApiResponse.Success -> listener.onResponse(response.data, null)
                is ApiResponse.Failure -> {
                    listener.onResponse(null, errorResponse = RestError(
                        null,
                        error = response.errorMessage ?: genericMessage
                    ))
                }
                is ApiResponse.Exception -> {
                    listener.onResponse(null, errorResponse = RestError(
                        null,
                        error = genericMessage
                    ))
                }
            }
        }
    }

    /**
     * Keeps block order and copies repeats; an empty list yields an empty list.
     */
    private fun mapBlocks(blocks: List<WorkoutsServiceV2.ApiWorkoutBlock>): List<WorkoutBlock> {
        return blocks.map {
            WorkoutBlock(
                intervals = mapIntervals(it.intervals),
                repeats = it.repeats
            )
        }
    }

    private fun mapIntervals(intervals: List<WorkoutsServiceV2.ApiWorkoutInterval>): List<WorkoutInterval> {
        return intervals.map {
            // The raw duration is read as a count of seconds through .seconds, so 90 becomes a
            // Duration of 1m30s. Heart rate and power stay null when absent and are otherwise
            // converted. Cadence is converted with no null branch.
            WorkoutInterval(
                duration = it.duration.seconds,
                heartRate = it.heartRate?.let { heartRate ->
                    heartRate.toHeartRate()
                },
                power = it.power?.let { power ->
                    power.toPower()
                },
                name = it.name,
                description = it.description,
                label = it.label,
                notes = it.notes,
                zone = it.zone,
                cadence = it.cadence.toCadence(),
                resistanceType = it.resistanceType
            )
        }
    }

    /**
     * workout.duration is passed on as it is, while interval durations go through .seconds in
     * mapIntervals.
     */
    private fun mapWorkout(workout: WorkoutsServiceV2.ApiWorkout): Workout {
        return Workout(
            id = workout.id,
            title = workout.title,
            description = workout.description,
            notes = workout.notes,
            intensity = workout.intensity,
            totalDuration = workout.duration,
            stress = workout.stress,
            type = workout.sportType,
            blocks = mapBlocks(workout.blocks),
            tags = workout.tags,
            author = workout.author,
            isPublic = workout.isPublic
        )
    }

    /**
     * The typed category id is unwrapped with .value into the plain id field.
     */
    private fun mapCategoryOverview(overview: WorkoutCategoryService.CategoryOverview): WorkoutsCategoryOverview {
        return WorkoutsCategoryOverview(
            id = overview.id.value,
            name = overview.name,
            imageUrl = overview.imageUrl,
            description = overview.description,
            workoutCount = overview.workoutCount
        )
    }

    /**
     * One WorkoutOverview is built per API overview, in the same order. The two positional null
     * arguments fill the slots after stress and after type.
     */
    private fun mapOverviews(response: WorkoutCategoryService.PagedWorkoutOverviewResponse): List<WorkoutOverview> {
        return response.overviews.map { workout ->
            WorkoutOverview(
                id = workout.id,
                title = workout.title,
                subtitle = workout.subtitle,
                description = workout.description,
                duration = workout.duration,
                intensity = workout.intensity,
                stress = workout.stress,
                null,
                type = workout.sportType,
                null
            )
        }
    }

}
