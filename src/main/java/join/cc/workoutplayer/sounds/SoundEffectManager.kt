/*
 * Plays short workout sound effects through a single-stream SoundPool and keeps one manager per
 * Context in a companion cache. Building a manager starts loading every sound and marks each one
 * Loading. When the pool reports a load as complete, its callback finds the sound by its pool id
 * and moves that sound to Available. requestSound hands the call to the sound's state: a loaded
 * sound plays at once, and a loading one remembers the request and plays it when loading
 * completes. Every actual playback goes through playIfEnabled, which asks the settings provider at
 * the moment of playing.
 */
package join.cc.workoutplayer.sounds

import android.content.Context
import android.media.SoundPool
import cc.join.cycling.workoutplayer.sounds.R
import java.util.EnumMap

/**
 * SoundEffect Manager that caches one instance per context
 */
class SoundEffectManager private constructor(
    private val context: Context,
    private val settingProvider: SoundSettingProvider,
)  {
    // state management
    private val soundIds: MutableMap<Sounds, Int> = EnumMap<Sounds, Int>(Sounds::class.java)
    private val states: MutableMap<Sounds, State> = EnumMap<Sounds, State>(Sounds::class.java)
    /**
     * With a limit of one stream, at most one effect sounds at a time.
     */
    private val soundPool: SoundPool = SoundPool.Builder().setMaxStreams(1).build()

    companion object {

        /**
         * Retrieve instance
         */
        fun getInstance(
            context: Context,
            soundSettingProvider: SoundSettingProvider,
        ): SoundEffectManager {
            // The cache is keyed by Context, so a later call with the same context returns the
            // existing manager and ignores the settings provider passed in.
            return cache.getOrPut(context) { SoundEffectManager(context, soundSettingProvider) }
        }

        private val cache: MutableMap<Context, SoundEffectManager> = mutableMapOf()


        // Does a reverse lookup: scans soundIds for the entry whose pool id equals soundId, takes
        // the first match and switches its state to Available. That switch also plays a request
        // made while loading. If no sound matches, nothing changes; status is not consulted.
        private fun onSoundLoaded(soundEffectManager: SoundEffectManager, pool: SoundPool, soundId : Int, status : Int) {

            // for the loaded sound, move to the available state
            soundEffectManager.soundIds.keys.mapNotNull { sound ->
                if (soundEffectManager.soundIds[sound] == soundId) {
                    sound to soundEffectManager.soundIds[sound]
                } else {
                    null
                }

            }.map {
                it.first
            }.firstOrNull()?.let { sound ->
                soundEffectManager.states[sound]?.let { state ->
                    soundEffectManager.states[sound] = state.toAvailable()
                }
            }
        }

        private fun playSound(soundEffectManager: SoundEffectManager, sound: Sounds?) {
            soundEffectManager.playIfEnabled(sound)
        }
    }

    init {
        soundPool.setOnLoadCompleteListener { pool, soundId, status ->
            onSoundLoaded(this, pool, soundId, status)
        }

         Sounds.entries.forEach{ sound ->
            // mark that the sound is loading as it can't be used until this process finish
             states[sound] = Loading(sound)

            // The returned pool id is the value that both play and onSoundLoaded match against.
            soundIds[sound] = soundPool.load(context, sound.resId, 1)
        }
    }

    private fun isSoundEnabled() = settingProvider.isEnabled()

    /**
     * The setting is read on every play, so a request queued during loading is dropped if sound is
     * disabled by the time loading finishes. A null sound or a sound with no id does nothing.
     */
    private fun playIfEnabled(sound: Sounds?) {
        if (!isSoundEnabled()) {
            return
        }
        sound?.let {
            soundIds[it]?.let(this::play)
        }
    }

    private fun play(soundId: Int) {
        // Plays with left and right volume 1.0, priority 1, no looping (loop 0) and normal rate
        // 1.0.
        soundPool.play(soundId, 1.0f, 1.0f, 1, 0, 1.0f)
    }

    fun requestSound(sound: Sounds) {
        // Safe from null because init stores a state for every entry. The State returned by play
        // is discarded, and both states return themselves, so nothing is lost.
        states[sound]!!.play()
    }

    /**
     * Sound Enum
     */
    enum class Sounds(val resId: Int) {
        IntervalCountdown(R.raw.soundOne),
        IntervalFinished(R.raw.soundTwo),
        IntervalNext(R.raw.soundThree),
        IntervalPrevious(R.raw.soundFive),
        IntervalPause(R.raw.soundFour),
        WorkoutFinished(R.raw.soundSix),
    }

    private sealed class State {
        abstract fun toAvailable(): State
        abstract fun play() : State
    }
    private inner class Loading(private val sound: Sounds) : State() {

        /**
         * Holds at most one request, so several requests made during loading still produce a
         * single playback.
         */
        private var pendingSound: Sounds? = null

        override fun toAvailable(): State {

            pendingSound?.let {
                playSound(this@SoundEffectManager, it)
            }
            return Available(sound)
        }

        override fun play() : State {
            pendingSound = sound

            return this
        }
    }

    private inner class Available(private val sound: Sounds) : State() {
        override fun toAvailable(): State {
            return this
        }
        override fun play(): State {
            playSound(this@SoundEffectManager, this.sound)
            return this
        }

    }

}
