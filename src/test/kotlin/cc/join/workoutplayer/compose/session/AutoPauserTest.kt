/*
 * Checks AutoPauser against real time on the Default dispatcher. It pauses only while training by
 * power and only after an unbroken spell of zero power.
 */
package cc.join.workoutplayer.compose.session

import cc.join.Power
import cc.join.sessionmanager.SessionStatus
import cc.join.workoutplayer.compose.session.session.AutoPauser
import cc.join.workoutplayer.settings.TrainBySettingRepository
import cc.join.workoutplayer.settings.TrainBySettingRepository.TrainBySetting
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class AutoPauserTest {
    private val trainBy = MutableStateFlow(TrainBySetting.HeartRate)
    private val status = MutableStateFlow(SessionStatus.Active)
    private val power = MutableStateFlow<Power?>(Power(0.0))
    /**
     * Volatile because the pause callback runs on a Default dispatcher thread while the
     * runBlocking thread reads the count.
     */
    @Volatile private var pauses = 0
    private val repository = object : TrainBySettingRepository {
        override fun observeTrainBySetting() = trainBy
        override fun getTrainBySetting() = trainBy.value
        override fun setTrainBySetting(trainBy: TrainBySetting) { this@AutoPauserTest.trainBy.value = trainBy }
    }

    @Test
    fun pausesAfterThreeSecondsOfZeroPowerOnlyWhenTrainingByPower() = runBlocking {
        val cancellable = AutoPauser(repository, status, power).start(CoroutineScope(Dispatchers.Default)) { pauses++ }
        // 3.3 s of zero power while training by heart rate must not pause.
        delay(3_300)
        assertEquals(0, pauses)

        trainBy.value = TrainBySetting.Power
        power.value = Power(50.0)
        delay(50)
        power.value = Power(0.0)
        delay(1_000)
        power.value = Power(60.0)
        delay(50)
        // Each non-zero reading restarts the spell, so the zero second before 60 W does not count
        // toward the pause.
        power.value = Power(0.0)
        delay(2_500)
        assertEquals(0, pauses)
        delay(800)
        // 2.5 s into the last zero spell nothing has fired. At about 3.3 s exactly one pause has
        // fired.
        assertEquals(1, pauses)
        cancellable.cancel()
    }
}
