package cc.join.workoutplayer.compose.session.datafields

import cc.join.workoutplayer.compose.session.datafields.SessionStatusProvider.SessionStatus
import cc.join.workoutplayer.settings.TrainBySettingRepository.TrainBySetting

/**
 * The four fields of the page for a status: elapsed and remaining time, the reading the session is
 * not trained by (heart rate, or power when training by heart rate, or the split when training by
 * speed), and cadence against its target.
 */
fun dataFieldsTransform(): suspend (SessionStatus, TrainBySetting) -> List<DataField> = { status, trainBy ->
    listOf(
        TotalElapsedTimeDataField(status.totalElapsedDuration),
        TotalRemainingTimeDataField(status.totalDurationRemaining),
        when (trainBy) {
            TrainBySetting.Power -> HeartRateDataField(status.instantaneousHeartRate)
            TrainBySetting.HeartRate -> PowerDataField(status.instantaneousPower)
            TrainBySetting.Speed -> SplitDataField(status.instantaneousSpeed)
        },
        CadenceDataField(status.instantaneousCadence, status.targetCadence),
    )
}
