/*
 * Checks the SharedPreferences-backed setting repositories. Each value must survive into a new
 * repository instance or flow, and any unreadable stored value must fall back to a fixed default.
 * Raw values are written under the repositories' own keys to bypass their setters.
 */
package cc.join.workoutplayer.settings

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import cc.join.workoutplayer.settings.PowerAveragingSettingRepository.PowerAveragingSetting
import cc.join.workoutplayer.settings.ResistanceModeSettingRepository.ResistanceMode
import cc.join.workoutplayer.settings.TrainBySettingRepository.TrainBySetting
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingRepositoriesTest {
    /**
     * One shared preferences file, named "test", serves all four repositories, because their keys
     * differ.
     */
    private val preferences = ApplicationProvider.getApplicationContext<Context>()
        .getSharedPreferences("test", Context.MODE_PRIVATE)

    @Test
    fun valuesPersistAndUnknownValuesFallBack() = runBlocking {
        val averaging = SharedPreferencesPowerAveragingSettingRepository(preferences)
        assertEquals(PowerAveragingSetting.OneSecond, averaging.powerAveragingSetting)
        averaging.setPowerAveragingSetting(PowerAveragingSetting.TenSeconds)
        // A fresh repository over the same preferences must read the value the first one saved.
        assertEquals(PowerAveragingSetting.TenSeconds, SharedPreferencesPowerAveragingSettingRepository(preferences).setting.first())
        // 7 is not a stored averaging value that the repository maps, so the getter falls back to
        // OneSecond.
        preferences.edit().putInt("sharedPreferencesPowerAveraging", 7).apply()
        assertEquals(PowerAveragingSetting.OneSecond, averaging.powerAveragingSetting)

        val mode = SharedPreferencesErgModeSettingRepository(preferences)
        assertEquals(ResistanceMode.Erg, mode.mode)
        mode.setMode(ResistanceMode.Sim)
        assertEquals(ResistanceMode.Sim, mode.modeFlow.first())
        preferences.edit().putString("sharedPreferencesResistanceMode", "x").apply()
        // An unknown mode string falls back to Erg, which is also the value when nothing is
        // stored.
        assertEquals(ResistanceMode.Erg, mode.mode)

        val trainBy = SharedPreferencesTrainBySettingRepository(preferences)
        assertEquals(TrainBySetting.Power, trainBy.getTrainBySetting())
        trainBy.setTrainBySetting(TrainBySetting.Speed)
        assertEquals(TrainBySetting.Speed, trainBy.observeTrainBySetting().first())
        preferences.edit().putString("sharedPreferencesTrainBy", "x").apply()
        // Training by power is the default for a missing key, but an unknown string falls back to
        // HeartRate instead.
        assertEquals(TrainBySetting.HeartRate, trainBy.getTrainBySetting())

        val sound = SharedPreferencesSoundSettingRepository(preferences)
        // Sound is enabled until set otherwise.
        assertTrue(sound.isSoundEnabled())
        sound.setSoundEnabled(false)
        assertFalse(sound.isSoundEnabled())
    }
}
