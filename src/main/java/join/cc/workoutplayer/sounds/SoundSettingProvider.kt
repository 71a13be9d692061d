/*
 * Tells whether sound effects are currently allowed to play.
 */
package join.cc.workoutplayer.sounds

interface SoundSettingProvider {
    fun isEnabled() : Boolean
}
