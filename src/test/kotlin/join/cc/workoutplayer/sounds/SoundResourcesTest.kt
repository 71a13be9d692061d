/*
 * Pins three SoundEffectManager sounds to their raw resource ids, so swapping or renaming one of
 * these sound files fails this test.
 */
package join.cc.workoutplayer.sounds

import cc.join.workoutplayer.R
import org.junit.Assert.assertEquals
import org.junit.Test

class SoundResourcesTest {
    @Test
    fun soundsPointAtThePinnedRawResources() {
        assertEquals(R.raw.sound_one, SoundEffectManager.Sounds.IntervalCountdown.resId)
        assertEquals(R.raw.sound_four, SoundEffectManager.Sounds.IntervalPause.resId)
        assertEquals(R.raw.sound_six, SoundEffectManager.Sounds.WorkoutFinished.resId)
    }
}
