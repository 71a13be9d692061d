/*
 * Stages a finished workout session as an activity on the backend and turns the staging response
 * into a summary result. The upload method pulls samples, lap start offsets, devices and the start
 * time from four provider interfaces. It packs them with the app version and the Android SDK level
 * into a stage request, then maps the response to success or failure. The companion factory builds
 * those providers over the component's session information facade, converting session samples,
 * devices and laps into the service's request types.
 */
package cc.join.workoutplayer.compose.summary

import android.os.Build
import cc.join.SessionDevice
import cc.join.WorkoutId
import cc.join.backend.ApiResponse
import cc.join.backend.services.ActivityUploadService
import cc.join.toHeartRate
import cc.join.Distance
import cc.join.toCadence
import cc.join.sessionmanager.SessionSampleRepository
import cc.join.toPower
import cc.join.workoutplayer.WorkoutPlayerComponent
import java.time.Instant
import java.time.LocalDateTime
import kotlin.math.roundToInt
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

internal class DefaultActivityUploader(
    private val appVersion: String,
    private val workoutId: WorkoutId,
    private val workoutName: String,
    private val activityUploadService: ActivityUploadService,
    private val sessionStartDateTimeProvider: SessionStartDateTimeProvider,
    private val sessionDevicesProvider: SessionDevicesProvider,
    private val sessionSamplesProvider: SessionSamplesProvider,
    private val sessionLapsProvider: SessionLapsProvider,
) : ActivityUploader {

    override suspend fun upload(): ActivityUploader.UploadResult {
        val samples = sessionSamplesProvider.samples()
        val laps = sessionLapsProvider.lapsStartOffsets()
        val devices = sessionDevicesProvider.devices()
        // The first element is the Instant and the second the LocalDateTime; both go into the
        // request, and the LocalDateTime is reused in the success result.
        val startDateTime = sessionStartDateTimeProvider.fetchStartDateTime()

        val configuration = ActivityUploadService.Configuration(
            appVersion = appVersion,
            operatingSystem = "Android-${Build.VERSION.SDK_INT}",
            devices = devices,
        )

        // Exception and Failure responses collapse into the same Failure with no detail, so
        // callers cannot tell a network error from a rejected request.
        return when (
            val result = activityUploadService.stage(
                ActivityUploadService.StageActivityRequest(
                    workoutId = workoutId,
                    workoutName = workoutName,
                    startInstant = startDateTime.first,
                    startLocalDateTime = startDateTime.second,
                    configuration = configuration,
                    samples = samples,
                    lapsStartOffsetMilliseconds = laps.map { it.inWholeMilliseconds.toInt() },
                ),
            )
        ) {
            is ApiResponse.Exception,
            is ApiResponse.Failure,
            -> ActivityUploader.UploadResult.Failure

            is ApiResponse.Success -> {
                with(result.data) {
                    // Metrics come from the staged response, while the title and start time are
                    // echoed from local inputs. Duration is the last sample's offset, and last()
                    // throws on an empty sample list. Each nullable metric stays null unless the
                    // backend returned it, and distance is built from the millimeter value widened
                    // to Long.
                    ActivityUploader.UploadResult.Success(
                        stagedActivityId = stagedActivityId,
                        startLocalDateTime = startDateTime.second,
                        title = workoutName,
                        duration = samples.last().offsetMilliseconds.milliseconds,
                        distance = estimatedDistanceMillimeters?.let { Distance(it.toLong()) },
                        averagePower = averagePowerWatts?.toPower(),
                        normalisedPower = normalizedPowerWatts?.toPower(),
                        averageHeartRate = averageHeartRateBpm?.toHeartRate(),
                        averageCadence = averageCadenceRpm?.toCadence(),
                        kCal = energyExpenditureKcal,
                        expectedRpe = expectedRpe,
                        isSuggestedForPlannedActivity = isSuggestedForPlannedActivity,
                        isEligibleForPlannedActivity = isEligibleForPlannedActivity,
                    )
                }
            }
        }
    }

    companion object {
        /**
         * Every provider reads from the component's session information facade only when the
         * upload calls it, not when the uploader is built, and the upload service comes from the
         * component's backend.
         */
        fun create(
            workoutId: WorkoutId,
            workoutName: String,
            application: WorkoutPlayerComponent
        ): DefaultActivityUploader = DefaultActivityUploader(
            appVersion = application.appVersion,
            sessionStartDateTimeProvider = object : SessionStartDateTimeProvider {
                override suspend fun fetchStartDateTime(): Pair<Instant, LocalDateTime> =
                    application.sessionInformationFacade.getStartTime()
            },
            sessionDevicesProvider = object : SessionDevicesProvider {
                private fun List<SessionDevice>.toConfigurationDevices() =
                    map {
                        // The device type is sent as its label text.
                        ActivityUploadService.ConfigurationDevice(
                            id = it.id,
                            name = it.name,
                            deviceType = it.deviceType.label,
                        )
                    }

                override suspend fun devices(): List<ActivityUploadService.ConfigurationDevice> =
                    application.sessionInformationFacade.getDevices().toConfigurationDevices()
            },
            sessionSamplesProvider = object : SessionSamplesProvider {
                private fun List<SessionSampleRepository.Sample>.toSamples() =
                    map {
                        // Offsets are truncated to whole milliseconds as Int, cadence is rounded
                        // so 89.6 rpm is sent as 90, and a missing heart rate, power or cadence
                        // stays null.
                        ActivityUploadService.Sample(
                            offsetMilliseconds = it.offset.inWholeMilliseconds.toInt(),
                            workoutOffsetMilliseconds = it.workoutOffset.inWholeMilliseconds.toInt(),
                            heartRateBpm = it.heartRate?.value,
                            powerWatts = it.power?.wholeWatts,
                            cadenceRpm = it.cadence?.rpm?.roundToInt(),
                        )
                    }

                override suspend fun samples(): List<ActivityUploadService.Sample> =
                    application.sessionInformationFacade.getSamples().toSamples()
            },
            sessionLapsProvider = object : SessionLapsProvider {
                // Zero is prepended so the first lap, starting at the session start, also gets an
                // offset: laps reported at 5 and 12 minutes become 0, 5 and 12 minutes, later sent
                // as 0, 300000 and 720000 ms.
                override suspend fun lapsStartOffsets(): List<Duration> =
                    listOf(Duration.ZERO) + application.sessionInformationFacade.getLaps()
            },
            activityUploadService = application.backend.activityUploadService,
            workoutId = workoutId,
            workoutName = workoutName,
        )
    }
}
