/*
 * Checks the session screen's pure rules: which data field fills each slot for a given train-by
 * setting, and how the power and speed intensities turn a reading into progress across a target
 * range.
 */
package cc.join.workoutplayer.compose.session

import cc.join.Cadence
import cc.join.Power
import cc.join.Speed
import cc.join.WorkoutZone
import cc.join.workoutplayer.compose.session.datafields.CadenceDataField
import cc.join.workoutplayer.compose.session.datafields.HeartRateDataField
import cc.join.workoutplayer.compose.session.datafields.PowerDataField
import cc.join.workoutplayer.compose.session.datafields.SessionStatusProvider.SessionStatus
import cc.join.workoutplayer.compose.session.datafields.SplitDataField
import cc.join.workoutplayer.compose.session.datafields.dataFieldsTransform
import cc.join.workoutplayer.compose.session.maindataview.PowerIntensity
import cc.join.workoutplayer.compose.session.maindataview.SpeedIntensity
import cc.join.workoutplayer.settings.TrainBySettingRepository.TrainBySetting
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class SessionViewRulesTest {
    /**
     * A fixed status with 200 W and no heart rate, so only the field types are compared, not their
     * values.
     */
    private val status = SessionStatus(10.seconds, 50.seconds, Cadence(90.0), null, Power(200.0), null, Cadence(85.0))

    @Test
    fun thirdFieldShowsTheReadingNotTrainedBy() = runBlocking {
        val transform = dataFieldsTransform()
        // The third slot shows a reading the rider is not training by: heart rate when training by
        // power, power when training by heart rate, and the split when training by speed.
        assertTrue(transform(status, TrainBySetting.Power)[2] is HeartRateDataField)
        assertTrue(transform(status, TrainBySetting.HeartRate)[2] is PowerDataField)
        assertTrue(transform(status, TrainBySetting.Speed)[2] is SplitDataField)
        assertTrue(transform(status, TrainBySetting.Power)[3] is CadenceDataField)
    }

    @Test
    fun powerProgressIsTheUnclampedShareOfTheTargetRange() {
        val range = Power(190.0)..Power(210.0)
        // (220 − 190) / (210 − 190) = 30 / 20 = 1.5, so progress is not clamped to 1.
        assertEquals(1.5f, PowerIntensity(Power(220.0), range, WorkoutZone.Tempo).progressInRange())
        assertEquals(0f, PowerIntensity(null, range, WorkoutZone.Tempo).progressInRange())
        // With equal bounds, (210 − 200) = 10 W gives 10, which matches a range width floored to 1
        // W.
        assertEquals(10f, PowerIntensity(Power(210.0), Power(200.0)..Power(200.0), WorkoutZone.Tempo).progressInRange())
    }

    @Test
    fun speedProgressFloorsTheWidthOfEqualTargetBounds() {
        val progress = SpeedIntensity(Speed(4.5), Speed(4.0)..Speed(4.0), WorkoutZone.Tempo).progressInRange()
        // (4.5 − 4.0) = 0.5 gives 50, which matches a floored width of 0.01 for speed.
        assertEquals(50f, progress, 0.001f)
    }
}
